package com.tf.thinkdroid.scribblepad;

import android.graphics.PathMeasure;

/**
 * Points along a measured path: its start, its end and the point at a distance from the start.
 * Each writes x and y into the first two places of coordinates and says whether the path had such
 * a point (an empty path has none).
 */
public final class PathMeasureUtils {
    private PathMeasureUtils() {
    }

    public static boolean getPointAt(PathMeasure measure, float distance, float[] coordinates) {
        float length = measure.getLength();
        if (length <= 0 || distance < 0 || distance > length) {
            return false;
        }
        return measure.getPosTan(distance, coordinates, null);
    }

    public static boolean getStartPoint(PathMeasure measure, float[] coordinates) {
        return getPointAt(measure, 0f, coordinates);
    }

    public static boolean getEndPoint(PathMeasure measure, float[] coordinates) {
        return getPointAt(measure, measure.getLength(), coordinates);
    }
}
