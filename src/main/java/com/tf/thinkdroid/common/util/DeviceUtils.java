package com.tf.thinkdroid.common.util;

/**
 * What the device allows the program. A device with little memory for pictures is restricted
 * only when the system property "tfo.feature.restricted" says so, as the other device features.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** Whether the device takes only small page pictures. */
	public static boolean isRestrictedDevice() {
		return Boolean.getBoolean("tfo.feature.restricted");
	}
}
