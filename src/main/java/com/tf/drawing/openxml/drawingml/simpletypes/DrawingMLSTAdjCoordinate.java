package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_AdjCoordinate: a coordinate given either as a number or by the name of a guide.
 */
public class DrawingMLSTAdjCoordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate coordinate = null;
    public String geomGuideName = null;

    public static DrawingMLSTAdjCoordinate fromValue(int value) {
        DrawingMLSTAdjCoordinate c = new DrawingMLSTAdjCoordinate();
        c.coordinate = new DrawingMLSTCoordinate();
        c.coordinate.value = Long.valueOf(value);
        return c;
    }

    public static DrawingMLSTAdjCoordinate fromGuideName(String name) {
        DrawingMLSTAdjCoordinate c = new DrawingMLSTAdjCoordinate();
        c.geomGuideName = name;
        return c;
    }

    /** A number when the text is one, a guide name otherwise. */
    public static DrawingMLSTAdjCoordinate parse(String s) {
        try {
            return fromValue(Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return fromGuideName(s.trim());
        }
    }

    public String toString() {
        return geomGuideName != null ? geomGuideName : String.valueOf(coordinate.value);
    }
}
