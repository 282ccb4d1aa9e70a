package com.tf.common.util;

/**
 * Loads the program's native libraries by name; a library that is not installed throws
 * UnsatisfiedLinkError to the caller, which falls back to its Java path.
 */
public final class NativeLibLoader {

	public static void loadLibrary(String name) {
		System.loadLibrary(name);
	}
}
