/*
 * Keeps a document's named settings in a map by key; setInt stores a value boxed, and getInt reads
 * it back or falls back to a default.
 */
package com.tf.spreadsheet.doc;

import java.util.HashMap;
import java.util.Map;

/**
 * Named settings of a document ("Integer loadSupbook", ...).
 */
public class Settings {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public int getInt(String key, int defaultValue) {
		Object v = values.get(key);
		// A missing key or a value that is no Number gives the default; other Number types are cut
		// to int.
		return v instanceof Number ? ((Number) v).intValue() : defaultValue;
	}

	public void setInt(String key, int value) {
		values.put(key, Integer.valueOf(value));
	}
}
