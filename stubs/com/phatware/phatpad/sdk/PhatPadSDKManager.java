/*
 * Stands in for the ink recognition SDK (com.phatware, a vendor engine that can't be had here and
 * is not rebuilt): it keeps no ink and recognizes nothing.
 */
package com.phatware.phatpad.sdk;

import android.content.Context;

public final class PhatPadSDKManager {

	private PhatPadSDKManager() {
	}

	public static void initializeData(Context context) {
	}

	public static void inkErase() {
	}

	public static void addStroke(Object[] points, int width, int color, int flags) {
	}

	/** @return the recognized text: none */
	public static String recognizeInkData(int strokes, boolean async, boolean learn, boolean selection) {
		return null;
	}
}
