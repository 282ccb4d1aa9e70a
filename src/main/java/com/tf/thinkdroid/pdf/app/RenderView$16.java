/*
 * Popup dismiss listener that clears the view's current popup reference by calling
 * setCurrentPopup(null) when the window closes.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.PopupWindow;

final class RenderView$16 implements PopupWindow.OnDismissListener {
	RenderView$16(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onDismiss() {
		renderView.setCurrentPopup(null);
	}

	final RenderView renderView;
}
