/*
 * Holds a length as a whole number of EMUs, which stays null until it is set or parsed.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_Coordinate: a length in EMUs.
 */
public class DrawingMLSTCoordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long value = null;

    public final void setValue(double emu) {
        // Rounds to the nearest EMU: 12.5 gives 13.
        this.value = Long.valueOf(Math.round(emu));
    }

    public static DrawingMLSTCoordinate fromString(String s) {
        DrawingMLSTCoordinate c = new DrawingMLSTCoordinate();
        // Surrounding blanks are trimmed; any other non-numeric text throws NumberFormatException.
        c.value = Long.valueOf(s.trim());
        return c;
    }

    public static DrawingMLSTCoordinate parse(String s) {
        return fromString(s);
    }
}
