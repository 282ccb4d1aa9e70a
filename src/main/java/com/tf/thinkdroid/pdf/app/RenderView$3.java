/*
 * Popup dismiss listener that clears the menu popup reference by calling setMenuPopup(null) when
 * the window closes.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.PopupWindow;

final class RenderView$3 implements PopupWindow.OnDismissListener {
	RenderView$3(RenderView render) {
		this.render = render;
	}

	public final void onDismiss() {
		render.setMenuPopup(null);
	}

	final RenderView render;
}
