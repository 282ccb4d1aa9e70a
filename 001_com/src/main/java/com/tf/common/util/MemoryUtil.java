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
}
