package com.tf.thinkdroid.write.ni.viewer;

/**
 * The module an action event comes from.
 */
public enum ModuleType {
	WRITE
}
