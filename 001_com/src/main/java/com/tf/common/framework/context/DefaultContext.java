package com.tf.common.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * A document context holding named values.
 */
public class DefaultContext extends ActivityContextUtils {

	private final Map<String, ContextValue> values = new HashMap<String, ContextValue>();

	public ContextValue getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, Object value) {
		values.put(name, new ContextValue(value));
	}
}
