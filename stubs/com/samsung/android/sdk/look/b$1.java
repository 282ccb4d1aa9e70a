/*
 * Stand-in for the device maker's pointer SDK (com.samsung.android.sdk.look, its release names):
 * the hover listener that shows the icon of its pen hover icon. No pen hover icon can be shown
 * here, so it leaves hover events to the view.
 */
package com.samsung.android.sdk.look;

import android.view.MotionEvent;
import android.view.View;

public class b$1 implements View.OnHoverListener {

	final b icon;

	public b$1(b icon) {
		this.icon = icon;
	}

	@Override
	public boolean onHover(View view, MotionEvent event) {
		return false;
	}
}
