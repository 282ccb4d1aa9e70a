/*
 * Parses a ten-byte hex string into a HexBinary of twenty digits.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.Serializable;

public class DrawingMLSTPanose implements Serializable {
    private static final long serialVersionUID = -1522082536881185649L;
    
    private HexBinary value = null;

    public final HexBinary getValue() {
        return value;
    }

    /** The hex digits, or null when no value is set. */
    public final String getHexValue() {
        return this.value != null ? this.value.getValue() : null;
    }

    /**
     * Shorter input is padded on the right with zeros. Input longer than twenty digits is logged
     * by setValue and leaves the digits null, so getHexValue then returns null even though
     * getValue does not.
     */
    public static DrawingMLSTPanose parse(String value) {
        HexBinary tf = new HexBinary(10);
        tf.setValue(value);
        DrawingMLSTPanose tcpfs = new DrawingMLSTPanose();
        try {
            if (tf.getByteLength() != 10) {
                throw new Exception("Invalid input value");
            }
            tcpfs.value = tf;
        } catch (Exception e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
        return tcpfs;
    }
}
