/*
 * Holds a three-byte, six-digit hex value, built either from an int or by parsing a string.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.Serializable;

public class DrawingMLSTHexBinary3 implements Serializable {
    private static final long serialVersionUID = -1174826039595779964L;

    private HexBinary value = null;

    public final HexBinary getValue() {
        return this.value;
    }
    
    /** The hex digits, or null when no value is set. */
    public final String getHexValue() {
        return this.value != null ? this.value.getValue() : null;
    }

    /**
     * Replaces the held value on each call; for example, 0x00FF00 is stored as "00ff00".
     */
    public final void setValue(int value) {
        this.value = new HexBinary(3);
        this.value.setIntValue(value);
    }

    /**
     * Short input is padded on the right, so "FF" parses to "FF0000"; input over six digits is
     * logged and leaves the digits null.
     */
    public static DrawingMLSTHexBinary3 parse(String value) {
        DrawingMLSTHexBinary3 t = new DrawingMLSTHexBinary3();
        t.value = new HexBinary(3);
        t.value.setValue(value);
        return t;
    }
}
