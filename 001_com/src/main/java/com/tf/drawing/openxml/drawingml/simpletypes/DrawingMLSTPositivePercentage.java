package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_PositivePercentage: a percentage (see DrawingMLSTPercentage) within the type's range.
 */
public class DrawingMLSTPositivePercentage implements Serializable {
    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage value = null;

    /** Sets the value from a fraction, 1 being the whole. */
    public final void setPercentage(Double fraction) {
        value = new DrawingMLSTPercentage();
        value.setValue(fraction.floatValue());
    }

    public final double getFraction() {
        return value.getFraction();
    }

    public static DrawingMLSTPositivePercentage fromString(String s) {
        DrawingMLSTPositivePercentage p = new DrawingMLSTPositivePercentage();
        p.value = DrawingMLSTPercentage.parse(s);
        return p;
    }

    public static DrawingMLSTPositivePercentage parse(String s) {
        return fromString(s);
    }
}
