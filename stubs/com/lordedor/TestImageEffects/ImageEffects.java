/*
 * Stands in for the native image effects engine (com.lordedor.TestImageEffects, a native library
 * that is not rebuilt here): the engine is not there, so image effects are never offered.
 */
package com.lordedor.TestImageEffects;

public final class ImageEffects {

	private ImageEffects() {
	}

	/** Whether the image effects engine is loaded: never, in this build. */
	public static boolean isAvailable() {
		return false;
	}
}
