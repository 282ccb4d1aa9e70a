/*
 * Wraps a DrawingMLSTAngle, created by parse or lazily by either setter, and reads it back in
 * degrees.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

public class DrawingMLSTFixedAngle implements Serializable {
    private static final long serialVersionUID = 8813694209879268606L;
    
    private DrawingMLSTAngle value = null;

    public final DrawingMLSTAngle getAngle() {
        return this.value;
    }
    
    /**
     * A value must be set first; with none, this throws NullPointerException.
     */
    public final double getAngleValue() {
        return this.value.getDegrees();
    }
    
    public final void setAngleValue(double angleValue) {
        if (this.value == null) {
            this.value = new DrawingMLSTAngle();
        }
        this.value.setDegrees(angleValue);
    }
    
    /**
     * Writes the angle's raw field directly, bypassing the degree conversion that setAngleValue
     * uses.
     */
    public final void setRawValue(Integer value) {
        if (this.value == null) {
            this.value = new DrawingMLSTAngle();
        }
        this.value.value = value;
    }

    public static DrawingMLSTFixedAngle parse(String value) {
        DrawingMLSTFixedAngle b = new DrawingMLSTFixedAngle();
        b.value = DrawingMLSTAngle.parse(value);
        return b;
    }
}
