package com.tf.common.util;

/**
 * Facts of the Java runtime the program runs on.
 */
public final class RuntimeUtils {

	/** True on Android's ART runtime (VM version 2 and later; Dalvik is 1.x). */
	public static boolean isArtRuntime() {
		String vm = System.getProperty("java.vm.name", "");
		String version = System.getProperty("java.vm.version", "");
		return vm.startsWith("Dalvik") && !version.startsWith("1.");
	}
}
