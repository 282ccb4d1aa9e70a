package com.tf.common.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * A context holding named properties.
 */
public class DefaultContext implements PropertyContext {

	private final Map<String, ContextValue> properties = new HashMap<String, ContextValue>();

	public synchronized ContextValue getProperty(String name) {
		return properties.get(name);
	}

	public synchronized void setProperty(String name, Object value) {
		if (value == null) {
			properties.remove(name);
		} else {
			properties.put(name, new ContextValue(value));
		}
	}

	/** The property as a boolean; false when it is absent or not a Boolean. */
	public boolean getBoolean(String name) {
		ContextValue value = getProperty(name);
		return value != null && Boolean.TRUE.equals(value.value);
	}

	/** The property as a boolean; the default when it is absent or not a Boolean. */
	public boolean getBoolean(String name, boolean defaultValue) {
		ContextValue value = getProperty(name);
		return value != null && value.value instanceof Boolean ? ((Boolean) value.value).booleanValue() : defaultValue;
	}
}
