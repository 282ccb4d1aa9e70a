package com.tf.calc.doc;

/**
 * Settings of the spreadsheet model that the program may change before it opens documents.
 */
public final class CalcConfig {

	/** The threads formulas are computed on besides the caller's; 0: on the caller's only. */
	private static int threadCount = Integer.getInteger("calc.threads", 0).intValue();

	private CalcConfig() {
	}

	public static int getThreadCount() {
		return threadCount;
	}

	public static void setThreadCount(int count) {
		threadCount = count;
	}
}
