package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.io.Serializable;

/**
 * A theme of a drawing document: its name, colors, fonts and formats, kept as read.
 */
public class DrawingTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a copy that can be changed without changing this theme.
     */
    public DrawingTheme copy() {
        DrawingTheme copy = new DrawingTheme();
        copy.name = name;
        return copy;
    }
}
