/*
 * Stand-in for the device maker's pointer SDK (com.samsung.android.sdk.look, its release names):
 * the feature level of pen hovering on the device. No such device is here, so it answers 0 (not
 * supported), and callers only log.
 */
package com.samsung.android.sdk.look;

public final class a {

	public static int a() {
		return 0;
	}
}
