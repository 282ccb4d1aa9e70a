package com.tf.common;

/**
 * The class loader the document filters are loaded with (the application's secondary code when
 * it has one), set once at start.
 */
public final class ClassLoaderHolder {
	private static ClassLoaderHolder instance;

	private final ClassLoader classLoader;

	public ClassLoaderHolder(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public static synchronized void setInstance(ClassLoaderHolder holder) {
		instance = holder;
	}

	/** The loader set, or the one of the program's own classes. */
	public static synchronized ClassLoader getClassLoader() {
		if (instance != null && instance.classLoader != null) {
			return instance.classLoader;
		}
		return ClassLoaderHolder.class.getClassLoader();
	}
}
