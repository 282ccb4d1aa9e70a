/*
 * Stands in for the settings the screen-sharing session sends the presenting device (a host that
 * can't be had here): with no session, the pen's colour and width go nowhere.
 */
package com.tf.thinkdroid.share;

public final class ShareSettings {

	private ShareSettings() {
	}

	public static void setPenColor(int color) {
	}

	public static void setPenWidth(float width) {
	}
}
