package com.tf.common.util;

/**
 * Loads the program's native libraries by name; a library that is not installed throws
 * UnsatisfiedLinkError to the caller, which falls back to its Java path.
 */
public final class NativeLibLoader {

	public static void loadLibrary(String name) {
		System.loadLibrary(name);
	}

	/**
	 * Loads the library; an optional one that is not installed is left out (logged) instead of
	 * failing, and false is returned.
	 */
	public static boolean loadLibrary(String name, boolean optional) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			if (!optional) {
				throw e;
			}
			android.util.Log.w("NativeLibLoader", "native library " + name + " is not installed");
			return false;
		}
	}

	public static boolean load(String name, Boolean optional) {
		return loadLibrary(name, optional != null && optional.booleanValue());
	}

	/** Loads a library that the platform itself carries. */
	public static void loadPlatformLibrary(String name) {
		System.loadLibrary(name);
	}
}
