package com.tf.common.framework.context;

/**
 * One value kept in a context, under its key.
 */
public class ContextValue {

	public Object value;

	public ContextValue(Object value) {
		this.value = value;
	}
}
