package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_FOVAngle: a camera's field of view, 0 to 180 degrees in 60000ths.
 */
public class DrawingMLSTFOVAngle implements Serializable {
    private static final long serialVersionUID = 1L;

    public DrawingMLSTAngle value = null;

    public static DrawingMLSTFOVAngle fromString(String s) {
        DrawingMLSTFOVAngle a = new DrawingMLSTFOVAngle();
        a.value = DrawingMLSTAngle.parse(s);
        return a;
    }
}
