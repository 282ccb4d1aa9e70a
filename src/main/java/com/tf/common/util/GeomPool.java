package com.tf.common.util;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Geometry made for a moment, given back after use.
 */
public final class GeomPool {

	private GeomPool() {
	}

	/** A path of the rectangle's outline, to transform. */
	public static GeneralPath obtain(Rectangle2D rect) {
		return PathPool.obtain(rect);
	}

	public static void release(GeneralPath path) {
		PathPool.recycle(path);
	}
}
