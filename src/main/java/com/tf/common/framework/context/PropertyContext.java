package com.tf.common.framework.context;

/**
 * A context whose named properties can be read.
 */
public interface PropertyContext {

	/** The value kept under the name; null when there is none. */
	ContextValue getProperty(String name);
}
