package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * What the percentage types with a range (ST_FixedPercentage, ST_PositivePercentage,
 * ST_PositiveFixedPercentage) share: a percentage (see DrawingMLSTPercentage).
 */
public abstract class DrawingMLSTPercentageValue implements Serializable {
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
}
