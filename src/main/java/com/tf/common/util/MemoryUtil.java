package com.tf.common.util;

/**
 * Memory facts of the running device.
 */
public final class MemoryUtil {

	/**
	 * A small heap (under 48 MB) pages document parts out to storage, so opening a document then
	 * needs more free storage.
	 */
	public static boolean needsExtraStorage() {
		return Runtime.getRuntime().maxMemory() < 48L * 1024 * 1024;
	}

	private static Boolean onAndroid;

	/** Whether the program runs on Android (the Android classes are there), not on a desktop JVM. */
	public static synchronized boolean isAndroid() {
		if (onAndroid == null) {
			boolean found;
			try {
				Class.forName("android.os.Build");
				found = true;
			} catch (Throwable t) {
				found = false;
			}
			onAndroid = Boolean.valueOf(found);
		}
		return onAndroid.booleanValue();
	}

	/**
	 * Whether the Android file handling is on: paths may then come with a scheme ("file://...",
	 * "content:...") that the file services strip.
	 */
	public static boolean isEnabled() {
		return isAndroid();
	}

	/** The bytes of the native heap in use. */
	public static long getNativeHeapSize() {
		return android.os.Debug.getNativeHeapAllocatedSize();
	}
}
