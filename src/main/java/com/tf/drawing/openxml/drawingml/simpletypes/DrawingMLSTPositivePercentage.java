/*
 * Gives the shared percentage base a parser. Text goes to DrawingMLSTPercentage.parse, where a
 * trailing "%" is scaled by 1000 ("150%" gives 150000) and a bare integer is kept as written.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositivePercentage: a percentage (see DrawingMLSTPercentage) within the type's range.
 */
public class DrawingMLSTPositivePercentage extends DrawingMLSTPercentageValue {
    private static final long serialVersionUID = 1L;

    public static DrawingMLSTPositivePercentage fromString(String s) {
        DrawingMLSTPositivePercentage p = new DrawingMLSTPositivePercentage();
        p.value = DrawingMLSTPercentage.parse(s);
        return p;
    }

    public static DrawingMLSTPositivePercentage parse(String s) {
        return fromString(s);
    }
}
