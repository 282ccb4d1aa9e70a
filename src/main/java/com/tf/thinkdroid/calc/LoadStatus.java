package com.tf.thinkdroid.calc;

/**
 * Whether the last document load of the spreadsheet screens failed for want of memory.
 */
final class LoadStatus {

	static boolean failed;

	private LoadStatus() {
	}
}
