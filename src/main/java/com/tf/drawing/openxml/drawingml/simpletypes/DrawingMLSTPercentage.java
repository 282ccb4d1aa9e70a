package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_Percentage: a percentage in 1000ths of a percent, so 100000 is the whole.
 */
public class DrawingMLSTPercentage implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int WHOLE = 100000;

    public Integer value = null;

    /** Sets the value from a fraction, 1 being the whole. */
    public final void setValue(float fraction) {
        this.value = Integer.valueOf(Math.round(fraction * WHOLE));
    }

    /** Sets the value from a scale factor, 1 being 100 percent. */
    public final void setPercent(float factor) {
        setValue(factor);
    }

    /** The value as a fraction, 1 being the whole. */
    public final float getValue() {
        return value.intValue() / (float) WHOLE;
    }

    /** The value as a fraction, 1 being the whole. */
    public final double getFraction() {
        return value.intValue() / (double) WHOLE;
    }

    public static DrawingMLSTPercentage parse(String value) {
        DrawingMLSTPercentage p = new DrawingMLSTPercentage();
        String v = value.trim();
        if (v.endsWith("%")) {
            p.value = Integer.valueOf(Math.round(Float.parseFloat(v.substring(0, v.length() - 1)) * 1000));
        } else {
            p.value = Integer.valueOf(v);
        }
        return p;
    }

    public static DrawingMLSTPercentage fromString(String value) {
        return parse(value);
    }
}
