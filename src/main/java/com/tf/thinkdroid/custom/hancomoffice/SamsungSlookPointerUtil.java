package com.tf.thinkdroid.custom.hancomoffice;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.samsung.android.sdk.look.a;
import com.samsung.android.sdk.look.b;
import com.samsung.android.sdk.look.b$1;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

/**
 * Handling only for Hovering function.
 *
 */
public class SamsungSlookPointerUtil
{
	//---------------------------------------------------------
	// Hover function
	//---------------------------------------------------------
	
	/**
	 * @param view the target view
	 * @param drawable the HoverIcon, if null, a default hover icon will be set.
	 * @throws IllegalArgumentException if the device supports hover icons and view is null
	 */
	public static void setHoverIcon(View view, Drawable drawable)
	{
		Log.d("SamsungSlookPointerUtil", "SlookPointerIcon.setHoverIcon() : " + (drawable != null ? drawable.toString() : "none"));
		boolean supported;
		// When a.a() returns 0 or less, the call only logs, so a null view is accepted.
		if (a.a() <= 0) {
			Log.e("SlookPointerIcon", "This is not supported in device");
			supported = false;
		} else {
			supported = true;
		}
		if (supported) {
			if (view == null) {
				throw new IllegalArgumentException("view is null.");
			}
			if (drawable == null) {
				// A null drawable removes the view's hover listener before resetting the pen hover
				// icon.
				view.setOnHoverListener(null);
				try {
					SamsungUtils.setHoverIcon(view, null);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			} else {
				b pointerIcon = new b();
				pointerIcon.b = drawable;
				view.setOnHoverListener(new b$1(pointerIcon));
			}
		}
	}
}
