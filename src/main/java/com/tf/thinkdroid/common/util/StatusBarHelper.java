package com.tf.thinkdroid.common.util;

/**
 * Helpers of the items that switch a state of the document (the status bar's toggles).
 */
public final class StatusBarHelper {

	/** The extras a toggle's action runs with: the toggle's value, as the selected value. */
	public static Object toExtras(Object value) {
		return value;
	}
}
