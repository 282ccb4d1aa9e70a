package com.tf.thinkdroid.spopup.v2.item.grid;

import java.util.ArrayList;

/**
 * The entries of the popups' grids: the shapes that can be inserted (their shape types) and the
 * styles of shapes and pictures (their indices). A touch on an entry runs the grid's action with
 * the entry's position, which the action looks up in the same list.
 */
public final class GridItemFactory {

	/**
	 * The preset shape types offered for insertion: lines and connectors, rectangles, basic
	 * shapes, block arrows, flowchart shapes, stars and callouts.
	 */
	static final int[] SHAPE_TYPES = { 20, 32, 1, 2, 3, 5, 6, 7, 8, 4, 56, 9, 10, 11, 16, 22, 21, 23, 65, 74, 183,
			13, 66, 68, 67, 69, 70, 55, 109, 110, 111, 112, 116, 117, 12, 92, 187, 188, 61, 62, 63, 106 };

	/** The number of quick styles of a shape (fill, outline and effect in the theme's colours). */
	static final int SHAPE_STYLE_COUNT = 42;

	/** The number of picture styles (frames, shadows, rotations). */
	static final int IMAGE_STYLE_COUNT = 28;

	/** The number of picture effects (grayscale, sepia, negative, washout, sharpen...). */
	static final int IMAGE_EFFECT_COUNT = 12;

	private GridItemFactory() {
	}

	/** The shape types, in the order of the grid. */
	public static ArrayList getShapeTypes() {
		ArrayList list = new ArrayList(SHAPE_TYPES.length);
		for (int type : SHAPE_TYPES) {
			list.add(Integer.valueOf(type));
		}
		return list;
	}

	public static ArrayList createShapeStyles() {
		return indices(SHAPE_STYLE_COUNT);
	}

	public static ArrayList createImageStyles() {
		return indices(IMAGE_STYLE_COUNT);
	}

	/** The picture styles followed by the picture effects (offered where effects can be drawn). */
	public static ArrayList createImageEffectStyles() {
		return indices(IMAGE_STYLE_COUNT + IMAGE_EFFECT_COUNT);
	}

	private static ArrayList indices(int count) {
		ArrayList list = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			list.add(Integer.valueOf(i + 1));
		}
		return list;
	}
}
