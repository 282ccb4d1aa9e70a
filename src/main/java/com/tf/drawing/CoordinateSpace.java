package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The view box a shape's geometry is written in (21600 x 21600 for most preset shapes). It maps
 * geometry coordinates onto the rectangle the shape is drawn in.
 */
public class CoordinateSpace implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The view box of the preset shapes. */
    public static final CoordinateSpace DEFAULT = new CoordinateSpace(0, 0, 21600, 21600);

    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public CoordinateSpace(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public CoordinateSpace(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public final Rectangle2D getViewBox() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    public final Rectangle2D getBounds2D() {
        return getViewBox();
    }

    public final Rectangle2D toRectangle2D() {
        return getViewBox();
    }

    public final Rectangle getRectangle() {
        return getBounds();
    }

    /** The space itself, as the extent of the coordinates a shape's geometry uses. */
    public final CoordinateSpace getExtent() {
        return this;
    }

    /** The same as {@link #getRectangle()}. */
    public final Rectangle toRect() {
        return getRectangle();
    }

    public final Rectangle getBounds() {
        return new Rectangle((int) x, (int) y, (int) width, (int) height);
    }

    public final double getViewWidth() {
        return width;
    }

    public final double getViewHeight() {
        return height;
    }

    public final double getWidth() {
        return width;
    }

    public final double getHeight() {
        return height;
    }

    /** The transform from this view box onto the given rectangle. */
    public final AffineTransform getTransform(Rectangle bounds) {
        AffineTransform at = new AffineTransform();
        at.translate(bounds.x, bounds.y);
        at.scale(width == 0 ? 1 : bounds.width / width, height == 0 ? 1 : bounds.height / height);
        at.translate(-x, -y);
        return at;
    }

    /** Where the view point (vx, vy) lands in the given rectangle. */
    public final Point2D toDisplayPoint(int vx, int vy, Rectangle bounds) {
        return getTransform(bounds).transform(new Point2D.Double(vx, vy), null);
    }

    /** A copy of path, mapped from this view box onto the given rectangle. */
    public final GeneralPath transformPath(GeneralPath path, Rectangle bounds) {
        GeneralPath result = new GeneralPath(path);
        result.transform(getTransform(bounds));
        return result;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CoordinateSpace)) {
            return false;
        }
        CoordinateSpace o = (CoordinateSpace) obj;
        return x == o.x && y == o.y && width == o.width && height == o.height;
    }

    public int hashCode() {
        return getViewBox().hashCode();
    }
}
