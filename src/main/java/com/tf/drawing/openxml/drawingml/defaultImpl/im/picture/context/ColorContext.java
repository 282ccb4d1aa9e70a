package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

/**
 * A colour read from DrawingML: the base colour with its transforms, and the opacity they give.
 */
public class ColorContext {

    private final DrawingMLMSOColor color;

    public ColorContext(DrawingMLMSOColor color) {
        this.color = color;
    }

    /** The colour with its transforms (resolved against the theme when drawn). */
    public final MSOColor getColor() {
        return color;
    }

    /** The colour as kept, transforms included, for gradient stops. */
    public final MSOColor getRgb() {
        return color;
    }

    /** The opacity, 0 to 255. */
    public final int getAlpha() {
        return color.getAlpha();
    }
}
