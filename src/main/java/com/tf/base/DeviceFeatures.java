package com.tf.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * What the device offers. Vendor features (S Beam, multi-pick gallery, pen) are absent unless a
 * system property "tfo.feature.NAME" turns them on.
 */
public final class DeviceFeatures {
	private static boolean testDebugMode = false;

	public static void setTestDebugMode(boolean on) {
		testDebugMode = on;
	}

	private static boolean feature(String name) {
		return Boolean.getBoolean("tfo.feature." + name);
	}

	/** The vendor's extended features (pen, multi window). */
	public static boolean isSupported() {
		return feature("vendor");
	}

	public static boolean isEnabled() {
		return isSupported();
	}

	public static boolean isTablet() {
		Configuration config = Resources.getSystem().getConfiguration();
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTablet(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The screen is wide enough (600dp and more) for the tablet arrangement of the action bar and panels. */
	public static boolean isWideLayout(Context context) {
		return context.getResources().getConfiguration().screenWidthDp >= 600;
	}

	public static boolean supportsMultiplePick() {
		return feature("multipick");
	}

	public static boolean supportsMultiImagePick() {
		return supportsMultiplePick();
	}

	public static boolean isMultiPickSupported() {
		return supportsMultiplePick();
	}

	public static boolean supportsSBeam() {
		return feature("sbeam");
	}

	public static boolean isSBeamSupported() {
		return supportsSBeam();
	}

	public static boolean isSbeamSupported() {
		return supportsSBeam();
	}

	public static boolean isSBeamAvailable() {
		return supportsSBeam();
	}

	public static boolean isSbeamAvailable() {
		return supportsSBeam();
	}

	public static boolean supportsAttachStateListener() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/** hwdt templates are opened as binary documents. */
	public static boolean handlesHwdtAsBinary() {
		return true;
	}

	public static boolean handlesTextAsBinary() {
		return false;
	}

	/** Page count is left to the print framework only in a test debug run (tftestdebug.prop). */
	public static boolean isPageCountDeferred() {
		return testDebugMode;
	}
}
