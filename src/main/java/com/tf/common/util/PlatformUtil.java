package com.tf.common.util;

/**
 * Facts about the operating system the program runs on.
 */
public final class PlatformUtil {

	private PlatformUtil() {
	}

	/** Whether the system is Linux (Android included). */
	public static boolean isLinux() {
		String os = System.getProperty("os.name", "");
		return os.toLowerCase().contains("linux") || MemoryUtil.isAndroid();
	}
}
