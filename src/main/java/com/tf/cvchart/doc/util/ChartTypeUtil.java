package com.tf.cvchart.doc.util;

/**
 * Kinds of the chart gallery's type codes (0 to 72): columns and bars 0-12, lines 13-19, pies
 * 20-25, scatter 26-30, areas 31-36, doughnuts 37-38, radars 39-41, surfaces 42-45, bubbles 46-47,
 * stocks 48-51, cylinders, cones and pyramids 52-72.
 */
public class ChartTypeUtil {

	/** A code drawn in three dimensions: the 3-D columns and bars, line, pies, areas, surfaces, and every cylinder, cone and pyramid. */
	public static boolean is3D(byte type) {
		switch (type) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 10:
		case 11:
		case 12:
		case 19:
		case 21:
		case 24:
		case 34:
		case 35:
		case 36:
		case 42:
		case 43:
		case 44:
		case 45:
			return true;
		default:
			return type >= 52 && type <= 72;
		}
	}

	/** Lines without markers (13 plain, 14 stacked, 15 100%), with markers (16-18) and the 3-D line (19). */
	public static boolean isLine(byte type) {
		return type >= 13 && type <= 19;
	}

	/** Radar (39), radar with markers (40) and filled radar (41). */
	public static boolean isRadar(byte type) {
		return type >= 39 && type <= 41;
	}

	/** 3-D surface (42), its wireframe (43), contour (44) and wireframe contour (45). */
	public static boolean isSurface(byte type) {
		return type >= 42 && type <= 45;
	}

	/** Bubble (46) and 3-D bubble (47). */
	public static boolean isBubble(byte type) {
		return type == 46 || type == 47;
	}
}
