/*
 * Holds a line width as a DrawingMLSTCoordinate32, built by reusing that type's trimmed integer
 * parsing, so the width is stored exactly as written, in EMUs.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_LineWidth: a line width in EMUs, 0 to 20116800.
 */
public class DrawingMLSTLineWidth implements Serializable {
    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate32 value = null;

    public static DrawingMLSTLineWidth parse(String s) {
        DrawingMLSTLineWidth w = new DrawingMLSTLineWidth();
        w.value = DrawingMLSTCoordinate32.parse(s);
        return w;
    }
}
