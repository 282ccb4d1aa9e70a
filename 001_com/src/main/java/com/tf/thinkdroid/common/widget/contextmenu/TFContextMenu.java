package com.tf.thinkdroid.common.widget.contextmenu;

import android.widget.PopupWindow;

/**
 * The context menu popup of the document screens; one is shown at a time.
 */
public final class TFContextMenu {

	private static PopupWindow current;

	/** Records the popup now showing as the context menu. */
	public static void showing(PopupWindow popup) {
		current = popup;
	}

	public static boolean isShowing() {
		return current != null && current.isShowing();
	}

	public static void dismiss() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}
}
