package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_AdjAngle: an angle given either as a number (60000ths of a degree) or by a guide name.
 */
public class DrawingMLSTAdjAngle implements Serializable {
    private static final long serialVersionUID = 1L;

    public DrawingMLSTAngle angle = null;
    public String geomGuideName = null;

    /** The angle of the given degrees (the connection sites' 0, 90, 180, 270). */
    public static DrawingMLSTAdjAngle fromAngle(int degrees) {
        DrawingMLSTAdjAngle a = new DrawingMLSTAdjAngle();
        a.angle = new DrawingMLSTAngle();
        a.angle.setDegrees(degrees);
        return a;
    }

    public static DrawingMLSTAdjAngle fromGuideName(String name) {
        DrawingMLSTAdjAngle a = new DrawingMLSTAdjAngle();
        a.geomGuideName = name;
        return a;
    }

    public static DrawingMLSTAdjAngle parse(String s) {
        try {
            DrawingMLSTAdjAngle a = new DrawingMLSTAdjAngle();
            a.angle = DrawingMLSTAngle.parse(s);
            return a;
        } catch (NumberFormatException e) {
            return fromGuideName(s.trim());
        }
    }

    public String toString() {
        return geomGuideName != null ? geomGuideName : String.valueOf(angle.value);
    }
}
