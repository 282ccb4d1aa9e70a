package com.tf.thinkdroid.calc.util;

/**
 * The label of the clip data the spreadsheet screens put on the clipboard or drag.
 */
public final class ClipLabels {

	private ClipLabels() {
	}

	public static String getLabel() {
		return "calc";
	}
}
