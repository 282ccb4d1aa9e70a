package com.tf.spreadsheet.doc.util;

/**
 * Converts sheet sizes between points, inches and screen pixels (96 pixels an inch).
 */
public final class SizeUtil {

	private static final double PIXELS_PER_POINT = 96d / 72d;

	private SizeUtil() {
	}

	public static double pixelToPoint(int pixel, boolean isColumn) {
		return pixel / PIXELS_PER_POINT;
	}

	public static int pointToPixel(double point, boolean isColumn) {
		return (int) Math.round(point * PIXELS_PER_POINT);
	}

	/** Pixels of a size in twips (1/20 point), the unit of the rectangular bounds of sheet shapes. */
	public static int toPixel(int twips) {
		return pointToPixel(twips / 20d, false);
	}

	/** Pixels of a size in points, not rounded. */
	public static double convert(double point, boolean isColumn) {
		return point * PIXELS_PER_POINT;
	}

	/** Inches of a size in points. */
	public static double toInch(double point) {
		return point / 72d;
	}

	/** Pixels of a size in points, not rounded (as {@link #convert}). */
	public static double toUnit(double point, boolean isColumn) {
		return convert(point, isColumn);
	}

	/** Points of a size in millimetres. */
	public static double fromMillimeters(double millimeters) {
		return millimeters * 72d / 25.4d;
	}

	/** Pixels of a size in points. */
	public static int toPixels(double point, boolean isColumn) {
		return pointToPixel(point, isColumn);
	}

	public static double inchToPoint(double inch) {
		return inch * 72d;
	}
}
