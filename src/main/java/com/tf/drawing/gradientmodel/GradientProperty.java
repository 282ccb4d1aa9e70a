package com.tf.drawing.gradientmodel;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;

import java.io.Serializable;
import java.util.List;

/**
 * A DrawingML gradient: its stops, the angle of a linear gradient (degrees) or the path kind of a
 * path gradient (0 none, 1 circle, 2 rect, 3 shape), the rectangle a path gradient grows from,
 * the tile rectangle, flipping and whether it turns with the shape.
 */
public class GradientProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int PATH_NONE = 0;
    public static final int PATH_CIRCLE = 1;
    public static final int PATH_RECT = 2;
    public static final int PATH_SHAPE = 3;

    private List<GradientColorElement> colorElements;
    public double angle;
    public int path = PATH_NONE;
    public RatioBounds fillToRect;
    private RatioBounds tileRect;
    private Boolean scaled;
    private Boolean rotWithShape;
    private int flip;

    public final List<GradientColorElement> getColorElements() {
        return colorElements;
    }

    public final void setColorElements(List<GradientColorElement> elements) {
        this.colorElements = elements;
    }

    public final RatioBounds getTileRect() {
        return tileRect;
    }

    public final void setTileRect(RatioBounds tileRect) {
        this.tileRect = tileRect;
    }

    public final Boolean getScaled() {
        return scaled;
    }

    public final void setScaled(Boolean scaled) {
        this.scaled = scaled;
    }

    public final Boolean getRotWithShape() {
        return rotWithShape;
    }

    public final void setRotWithShape(Boolean rotWithShape) {
        this.rotWithShape = rotWithShape;
    }

    /** 0 none, 1 x, 2 y, 3 both. */
    public final int getFlip() {
        return flip;
    }

    public final void setFlip(int flip) {
        this.flip = flip;
    }
}
