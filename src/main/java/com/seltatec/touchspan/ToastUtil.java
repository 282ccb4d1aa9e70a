/*
 * Shows a short toast as a hint, offset to the parent view's left edge and vertical middle in
 * screen coordinates.
 */
package com.seltatec.touchspan;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
	private ToastUtil() {
	}

	public static void showHint(View parent, String hint) {
		int[] xy = new int[2];
		parent.getLocationOnScreen(xy);
		int x = xy[0];
		int y = xy[1] + parent.getHeight() / 2;
		int gravity = Gravity.LEFT | Gravity.TOP;
		Toast toast = Toast.makeText(parent.getContext(), hint,
				Toast.LENGTH_SHORT);
		toast.setGravity(gravity, x, y);
		toast.show();
	}
}
