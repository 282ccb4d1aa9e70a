package com.tf.common.framework.context;

/**
 * A value kept in a document's context.
 */
public class ContextValue {

	public Object value;

	public ContextValue(Object value) {
		this.value = value;
	}
}
