/*
 * Holds a rectangle as four plain int fields and hands it out as a new java.awt.Rectangle each
 * time, so a caller editing the result leaves this object unchanged. The shape argument of
 * getRectangle is ignored, so the result does not depend on which shape asks.
 */
package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Absolute bounds: a rectangle in the units of the document holding the shape.
 */
public class RectangularBounds extends RectBounds {

    private static final long serialVersionUID = 1L;

    /**
     * Position and size are stored exactly as given; nothing here keeps width or height
     * non-negative.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    public RectangularBounds() {
    }

    public RectangularBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four values at construction, so later changes to r are not seen; a null r throws
     * NullPointerException.
     */
    public RectangularBounds(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getLeft() {
        return x;
    }

    public final int getTop() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final Rectangle toRectangle() {
        return new Rectangle(x, y, width, height);
    }

    public final Rectangle getRect() {
        return toRectangle();
    }

    public final Rectangle getRectangle() {
        return toRectangle();
    }

    public Rectangle getRectangle(IShape shape) {
        return toRectangle();
    }

    /**
     * Copies r's fields into this object rather than keeping r itself.
     */
    public final void setRect(Rectangle r) {
        this.x = r.x;
        this.y = r.y;
        this.width = r.width;
        this.height = r.height;
    }

    /**
     * Any RectangularBounds with the same four ints is equal, subclass instances included; null
     * fails the instanceof test and gives false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangularBounds)) {
            return false;
        }
        RectangularBounds o = (RectangularBounds) obj;
        return x == o.x && y == o.y && width == o.width && height == o.height;
    }

    /**
     * Folds the four ints with multiplier 31, wrapping silently on overflow: x=1, y=2, width=3,
     * height=4 gives ((1*31+2)*31+3)*31+4 = 31810.
     */
    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    public String toString() {
        return "RectangularBounds[" + x + "," + y + "," + width + "," + height + "]";
    }
}
