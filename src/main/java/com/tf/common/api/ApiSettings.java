package com.tf.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Named settings of a document API (values by key, with a default for a missing one).
 */
public class ApiSettings {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = values.get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}
}
