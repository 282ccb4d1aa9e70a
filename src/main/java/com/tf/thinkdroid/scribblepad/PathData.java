package com.tf.thinkdroid.scribblepad;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The segments of a traceable path, kept in single precision, with the count of coordinates
 * stored (control points included).
 */
public final class PathData implements Cloneable {
    private Path2D.Float path;
    /** The number of coordinates stored: two for each point of each segment. */
    public int numCoords;

    public PathData() {
        path = new Path2D.Float();
    }

    public PathData(PathData source) {
        path = new Path2D.Float(source.path);
        numCoords = source.numCoords;
    }

    public final void moveTo(double x, double y) {
        path.moveTo(x, y);
        numCoords += 2;
    }

    public final void lineTo(double x, double y) {
        path.lineTo(x, y);
        numCoords += 2;
    }

    public final void quadTo(double x1, double y1, double x2, double y2) {
        path.quadTo(x1, y1, x2, y2);
        numCoords += 4;
    }

    public final void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
        numCoords += 6;
    }

    public final void closePath() {
        path.closePath();
    }

    public final void reset() {
        path.reset();
        numCoords = 0;
    }

    /** The last point, or null before the first moveTo. */
    public final Point2D getCurrentPoint() {
        return path.getCurrentPoint();
    }

    public final Rectangle getBounds() {
        return path.getBounds();
    }

    public final Rectangle2D getBounds2D() {
        return path.getBounds2D();
    }

    public final void transform(AffineTransform transform) {
        path.transform(transform);
    }

    public final PathIterator getPathIterator(AffineTransform transform) {
        return path.getPathIterator(transform);
    }

    @Override
    public Object clone() {
        return new PathData(this);
    }
}
