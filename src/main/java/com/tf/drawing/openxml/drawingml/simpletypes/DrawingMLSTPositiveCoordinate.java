/*
 * Holds a whole-number EMU length as a boxed Long. fromString, with parse as an alias, fills it
 * from trimmed decimal text, and setValue fills it by rounding a double.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_PositiveCoordinate: a length in EMUs.
 */
public class DrawingMLSTPositiveCoordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long value = null;

    /**
     * Math.round rounds halves upward, so 12.5 becomes 13 and -12.5 becomes -12.
     */
    public final void setValue(double emu) {
        this.value = Long.valueOf(Math.round(emu));
    }

    public static DrawingMLSTPositiveCoordinate fromString(String s) {
        DrawingMLSTPositiveCoordinate c = new DrawingMLSTPositiveCoordinate();
        c.value = Long.valueOf(s.trim());
        return c;
    }

    public static DrawingMLSTPositiveCoordinate parse(String s) {
        return fromString(s);
    }
}
