package com.tf.common.util;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Reuses the paths the drawing code makes for a moment. recycle and release give a path back;
 * it is not used afterwards.
 */
public final class PathPool {
	private static final ObjectPool pool = new ObjectPool();

	private PathPool() {
	}

	/** An empty path. */
	public static GeneralPath obtain() {
		GeneralPath path = (GeneralPath) pool.obtain();
		if (path == null) {
			path = new GeneralPath();
		}
		return path;
	}

	/** A path of the rectangle's outline. */
	public static GeneralPath obtain(Rectangle2D bounds) {
		GeneralPath path = obtain();
		path.append(bounds, false);
		return path;
	}

	public static void recycle(GeneralPath path) {
		if (path != null) {
			path.reset();
			pool.release(path);
		}
	}

	public static void release(GeneralPath path) {
		recycle(path);
	}
}
