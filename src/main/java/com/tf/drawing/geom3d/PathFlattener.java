/*
 * Walks a flattening iterator over the path, so curves arrive as straight segments, and collects
 * each subpath as a ContourPath. A contour starts at a move and ends at a close, at the next move,
 * or at the end of the path. add removes a repeated closing point and drops any contour left with
 * fewer than three points.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.ContourPath;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a path into closed outlines of straight segments, curves flattened.
 */
public final class PathFlattener {

    /**
     * Largest distance, in path units, a flattened segment may stray from its curve; smaller
     * values give more points.
     */
    private static final double FLATNESS = 0.5;

    private PathFlattener() {
    }

    /** The outlines of path with at least three points each; null for no path. */
    public static List flatten(GeneralPath path) {
        if (path == null) {
            return null;
        }
        List<ContourPath> contours = new ArrayList<ContourPath>();
        ContourPath current = null;
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null, FLATNESS); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
                add(contours, current);
                current = new ContourPath();
                current.addPoint((float) c[0], (float) c[1], (byte) 1);
                break;
            case PathIterator.SEG_LINETO:
                // A line with no open contour, such as one right after a close, starts a new
                // contour at the line's end point.
                if (current == null) {
                    current = new ContourPath();
                }
                current.addPoint((float) c[0], (float) c[1], (byte) 1);
                break;
            case PathIterator.SEG_CLOSE:
                add(contours, current);
                current = null;
                break;
            default:
            }
        }
        add(contours, current);
        return contours;
    }

    private static void add(List<ContourPath> contours, ContourPath path) {
        if (path == null) {
            return;
        }
        int n = path.pointCount;
        // Exact equality catches a path that returns to its first point explicitly; a square
        // listed with five points shrinks to four.
        if (n > 1 && path.xs.get(0) == path.xs.get(n - 1) && path.ys.get(0) == path.ys.get(n - 1)) {
            path.xs.size--;
            path.ys.size--;
            path.types.size--;
            path.pointCount--;
            path.points.count = path.pointCount;
        }
        if (path.pointCount >= 3) {
            contours.add(path);
        }
    }
}
