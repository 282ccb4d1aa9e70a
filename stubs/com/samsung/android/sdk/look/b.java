/*
 * Stand-in for the device maker's pointer SDK (com.samsung.android.sdk.look, its release names):
 * the pen hover icon, holding the drawable shown while the pen hovers over a view.
 */
package com.samsung.android.sdk.look;

import android.graphics.drawable.Drawable;

public class b {

	public Drawable b;
}
