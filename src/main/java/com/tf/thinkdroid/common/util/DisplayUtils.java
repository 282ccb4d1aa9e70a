package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * The display the screens draw on: its density, taken once a screen starts.
 */
public final class DisplayUtils {

	private static float density = 1f;

	private DisplayUtils() {
	}

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
	}

	public static float getDensity() {
		return density;
	}

	/** The pixels of a length in density-independent pixels. */
	public static float dpToPx(float dp) {
		return dp * density;
	}

	/** The gap, in pixels, between a selection's handle and the menu shown beside it. */
	public static int getMargin() {
		return Math.round(dpToPx(8f));
	}

	/** Draws the frame of a selected item (e.g. a slide thumbnail) just inside the given bounds. */
	public static void drawSelectionBorder(Canvas canvas, int left, int top, int right, int bottom) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff3d8fe0);
		float width = dpToPx(3f);
		paint.setStrokeWidth(width);
		float inset = width / 2f;
		canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, paint);
	}
}
