package com.tf.base.measure;

/**
 * The measures taken so far, as one text.
 */
public final class MeasureStore {

	public static String collect() {
		return MeasureLog.describe();
	}
}
