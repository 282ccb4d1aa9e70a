/*
 * Gives the shared percentage base a parser. fromString, and parse, which only calls it, hand the
 * text to DrawingMLSTPercentage.parse, so "50%" and "50000" both store 50000 and no range check is
 * made here.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FixedPercentage: a percentage (see DrawingMLSTPercentage) within the type's range.
 */
public class DrawingMLSTFixedPercentage extends DrawingMLSTPercentageValue {
    private static final long serialVersionUID = 1L;

    public static DrawingMLSTFixedPercentage fromString(String s) {
        DrawingMLSTFixedPercentage p = new DrawingMLSTFixedPercentage();
        p.value = DrawingMLSTPercentage.parse(s);
        return p;
    }

    public static DrawingMLSTFixedPercentage parse(String s) {
        return fromString(s);
    }
}
