package com.tf.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings shared by the whole process, by name.
 */
public final class GlobalConfig {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	public static synchronized void set(String name, Object value) {
		values.put(name, value);
	}

	public static synchronized Object get(String name) {
		return values.get(name);
	}
}
