/*
 * Converts a java.awt GeneralPath into an Android Path. It walks the segments with a PathIterator
 * and replays each one as the matching Path call, and it keeps the even-odd or non-zero winding
 * rule as the fill type.
 */
package com.tf.thinkdroid.drawing.util;

import android.graphics.Path;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Turns the geometry paths of the drawing model into Android paths.
 */
public final class PathConverter {

    private PathConverter() {
    }

    public static Path toAndroidPath(GeneralPath path) {
        Path result = new Path();
        // A null input gives an empty path rather than an exception.
        if (path == null) {
            return result;
        }
        result.setFillType(path.getWindingRule() == PathIterator.WIND_EVEN_ODD
                ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        // Six floats hold up to three points, which is the most any segment gives (a cubic). Move
        // and line segments use only the first pair.
        float[] c = new float[6];
        // A null transform makes the iterator return the coordinates unchanged.
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
                result.moveTo(c[0], c[1]);
                break;
            case PathIterator.SEG_LINETO:
                result.lineTo(c[0], c[1]);
                break;
            case PathIterator.SEG_QUADTO:
                result.quadTo(c[0], c[1], c[2], c[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                result.cubicTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                break;
            case PathIterator.SEG_CLOSE:
                result.close();
                break;
            }
        }
        return result;
    }
}
