package com.tf.common.framework.documentloader;

import java.util.HashMap;

/**
 * What a loader asked for before reading a document (e.g. the "text import hint" of a text file),
 * handed to its filter.
 */
public class ImportHints {

	public final HashMap hints = new HashMap();

	public Object get(String key) {
		return hints.get(key);
	}
}
