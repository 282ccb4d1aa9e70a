package com.tf.common.util;

/**
 * Length units of the documents and the screen. Unit codes: 0 twip (1/1440 inch, the model unit),
 * 1 point, 2 centimetre, 3 millimetre, 4 inch, 5 pixel (at the screen's dpi).
 */
public final class NumberUtils {
	public static final int TWIP = 0;
	public static final int POINT = 1;
	public static final int CENTIMETER = 2;
	public static final int MILLIMETER = 3;
	public static final int INCH = 4;
	public static final int PIXEL = 5;

	private static float dpi = 160f;

	private NumberUtils() {
	}

	/** The screen's dots per inch that pixel lengths are counted in. */
	public static void setDpi(float newDpi) {
		if (newDpi > 0) {
			dpi = newDpi;
		}
	}

	public static float getDpi() {
		return dpi;
	}

	// Twips in one of each unit.
	private static double twipsPer(int unit) {
		switch (unit) {
		case TWIP: return 1;
		case POINT: return 20;
		case CENTIMETER: return 1440 / 2.54;
		case MILLIMETER: return 144 / 2.54;
		case INCH: return 1440;
		case PIXEL: return 1440 / dpi;
		default: throw new IllegalArgumentException("unknown unit " + unit);
		}
	}

	/** The value in unit from, in unit to. */
	public static float convert(int from, float value, int to) {
		return (float) (value * twipsPer(from) / twipsPer(to));
	}

	public static float convertUnit(int from, float value, int to) {
		return convert(from, value, to);
	}

	public static float modelToPixel(float twips) {
		return convert(TWIP, twips, PIXEL);
	}

	public static float pixelToModel(float pixels) {
		return convert(PIXEL, pixels, TWIP);
	}

	/** A screen length in the model unit. */
	public static float toDocUnit(float pixels) {
		return pixelToModel(pixels);
	}

	public static float pixelToPoint(float pixels) {
		return convert(PIXEL, pixels, POINT);
	}

	public static float pointToPixel(float points) {
		return convert(POINT, points, PIXEL);
	}

	/** A model length in points. */
	public static float convertToPoint(double twips) {
		return (float) (twips / 20.0);
	}

	/** A length in points in the unit the dialogs show: centimetres, inches in the US. */
	public static float convertToDisplayUnit(float points) {
		boolean us = "US".equals(com.tf.common.i18n.CurrentLocale.getLocale().getCountry());
		return convert(POINT, points, us ? INCH : CENTIMETER);
	}

	/** A line width in points, as the model keeps it (twips). */
	public static float convertLineWidth(float points) {
		return convert(POINT, points, TWIP);
	}
}
