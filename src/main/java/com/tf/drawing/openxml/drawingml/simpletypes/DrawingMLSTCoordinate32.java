/*
 * Holds a DrawingML 32-bit coordinate as a boxed Integer. parse trims the text and reads it as a
 * decimal int, so text that is not an integer, or is outside the int range, throws
 * NumberFormatException.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_Coordinate32: a length in EMUs within 32 bits.
 */
public class DrawingMLSTCoordinate32 implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTCoordinate32 parse(String s) {
        DrawingMLSTCoordinate32 c = new DrawingMLSTCoordinate32();
        c.value = Integer.valueOf(s.trim());
        return c;
    }
}
