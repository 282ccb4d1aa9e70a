/*
 * Gives the shared percentage base a parser. Both entry points go through
 * DrawingMLSTPercentage.parse, so "12.5%" stores Math.round(12.5 * 1000) = 12500 and a bare
 * "12500" stores the same value.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveFixedPercentage: a percentage (see DrawingMLSTPercentage) within the type's range.
 */
public class DrawingMLSTPositiveFixedPercentage extends DrawingMLSTPercentageValue {
    private static final long serialVersionUID = 1L;

    public static DrawingMLSTPositiveFixedPercentage fromString(String s) {
        DrawingMLSTPositiveFixedPercentage p = new DrawingMLSTPositiveFixedPercentage();
        p.value = DrawingMLSTPercentage.parse(s);
        return p;
    }

    public static DrawingMLSTPositiveFixedPercentage parse(String s) {
        return fromString(s);
    }
}
