/*
 * Holds a drawing element id as a boxed Long. parse reads it from trimmed decimal text, and
 * anything else, including text beyond the long range, throws NumberFormatException.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_DrawingElementId: the id of a drawing element.
 */
public class DrawingMLSTDrawingElementId implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long value = null;

    public static DrawingMLSTDrawingElementId parse(String s) {
        DrawingMLSTDrawingElementId id = new DrawingMLSTDrawingElementId();
        id.value = Long.valueOf(s.trim());
        return id;
    }
}
