package com.tf.thinkdroid.common.util;

/**
 * Memory use of the running program.
 */
public final class MemoryUtils {

	private MemoryUtils() {
	}

	/** The bytes of the heap now in use (allocated and not free). */
	public static long getAllocatedMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}
}
