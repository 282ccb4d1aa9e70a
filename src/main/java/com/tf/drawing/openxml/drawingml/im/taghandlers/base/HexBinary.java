/*
 * Holds a fixed-width hexadecimal string sized in bytes, two digits per byte, filled either from
 * an int or from a digit string. Out-of-range input is logged rather than thrown, and the stored
 * value is left as it was.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.Serializable;

public class HexBinary implements Serializable {
    private static final long serialVersionUID = 6321344896303268534L;
    private int digitCount = 0;
    private String value = null;

    /**
     * The width is fixed here; for example, 3 bytes allows exactly six digits.
     */
    public HexBinary(int byteSize) {
        digitCount = byteSize * 2;
    }
    
    public final int getByteLength() {
    	return digitCount/2;
    }

    public final String getValue() {
        return this.value;
    }
    
    /**
     * Parses the stored digits as base 16; a value must be set and fit in an int, or parseInt
     * throws NumberFormatException.
     */
    public final int getIntValue() {
        return Integer.parseInt(value, 16);
    }
    
    /**
     * Pads on the left: with three bytes, 255 gives "ff", which is stored as "0000ff". A negative
     * int yields eight digits from toHexString, so it is logged and dropped whenever the width is
     * below eight.
     */
    public final void setIntValue(int valueInt) {
        try {
            String result = Integer.toHexString(valueInt); // int to hex string
            if (result.length() > digitCount) {
                throw new Exception("Invalid input value");
            }
            // If the input values don't have enough digits, put the '0' into the head of the values.
            String padded = result;
            for (int i = 0; i < (digitCount - result.length()); i++) {
                padded = "0" + padded;
            }
            
            value = padded;
        } catch (Exception e) {
            TFLog.logSevere(Category.DRAWING, e.getMessage(), e);
        }
    }

    /**
     * Unlike setIntValue, this pads on the right: with three bytes, "FF" becomes "FF0000". Null is
     * ignored, and a longer string is logged and leaves the old value in place.
     */
    public final void setValue(String value) {
        // If the input values don't have enough digits, put the '0' into the tail of the values.
        if (value != null) {
            if (value.length() == digitCount) {
                this.value = value;
            } else if (value.length() < digitCount) {
                StringBuilder buffer = new StringBuilder(value);
                int fillNum = digitCount - value.length();
                for (int i = 0; i < fillNum; i++) {
                    buffer.append('0');
                }
                
                this.value = buffer.toString();
            } else {
                TFLog.logSevere(Category.DRAWING, "Invalid input value : " + value);
            }
        }
    }
}
