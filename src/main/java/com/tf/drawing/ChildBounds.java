package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The bounds of a shape inside a group, as fractions of the group's rectangle.
 */
public class ChildBounds extends ShapeBounds {

    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;
    private final double width;
    private final double height;
    /** The same bounds as edges, fractions of the group. */
    public final RatioBounds ratioBounds;

    public ChildBounds(Rectangle2D ratio) {
        this.x = ratio.getX();
        this.y = ratio.getY();
        this.width = ratio.getWidth();
        this.height = ratio.getHeight();
        this.ratioBounds = new RatioBounds(x, y, x + width, y + height);
    }

    public ChildBounds(RatioBounds ratio) {
        this.x = ratio.left;
        this.y = ratio.top;
        this.width = ratio.right - ratio.left;
        this.height = ratio.bottom - ratio.top;
        this.ratioBounds = ratio;
    }

    public final Rectangle2D getRatioRect() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    /** The rectangle these bounds take inside the given group rectangle. */
    public final Rectangle toAbsolute(Rectangle group) {
        int left = group.x + (int) Math.round(x * group.width);
        int top = group.y + (int) Math.round(y * group.height);
        int right = group.x + (int) Math.round((x + width) * group.width);
        int bottom = group.y + (int) Math.round((y + height) * group.height);
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /** The rectangle inside the group shape is a child of; the fractions as given outside one. */
    public Rectangle getRectangle(IShape shape) {
        DrawingContainer c = shape.getContainer();
        if (c instanceof GroupShape) {
            GroupShape group = (GroupShape) c;
            return toAbsolute(group.getBounds().getRectangle(group));
        }
        return getRatioRect().getBounds();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ChildBounds)) {
            return false;
        }
        ChildBounds o = (ChildBounds) obj;
        return x == o.x && y == o.y && width == o.width && height == o.height;
    }

    public int hashCode() {
        return getRatioRect().hashCode();
    }
}
