package com.tf.thinkdroid.calc.util;

import com.tf.spreadsheet.doc.util.CalcMemoryManager;

/**
 * The spreadsheet screens' answer to low memory while a document is read: it is logged and the
 * collector is asked to run.
 */
public class CalcMemoryHandler implements CalcMemoryManager.LowMemoryListener {

	@Override
	public void onLowMemory(long used) {
		CalcLogger.error("low memory while reading: " + used + " bytes", null);
		System.gc();
	}
}
