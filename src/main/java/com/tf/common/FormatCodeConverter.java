package com.tf.common;

/**
 * The converter of number format codes, loaded from the class loader of the document filters;
 * one is set at start.
 */
public class FormatCodeConverter {
	private static FormatCodeConverter instance;

	private final ClassLoader classLoader;

	public FormatCodeConverter(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public static synchronized void setInstance(FormatCodeConverter converter) {
		instance = converter;
	}

	public static synchronized FormatCodeConverter getInstance() {
		return instance;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
