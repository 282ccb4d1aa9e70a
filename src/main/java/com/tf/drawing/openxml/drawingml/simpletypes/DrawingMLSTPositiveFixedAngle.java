/*
 * Wraps a DrawingMLSTAngle that can be set by parsing, by passing one in, or lazily through the
 * raw or degree setters. It reads the angle back as a raw value, as double degrees or as float
 * degrees.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

public class DrawingMLSTPositiveFixedAngle implements Serializable {
    private static final long serialVersionUID = 3373311594269635841L;

    private DrawingMLSTAngle value = null;

    public final DrawingMLSTAngle getAngle() {
        return this.value;
    }
    
    /**
     * All three getters need a value set first, or they throw NullPointerException.
     */
    public final Integer getRawValue () {
        return this.value.value;
    }

    public final double getAngleValue() {
        return this.value.getDegrees();
    }
    
    public final float getAngleFloat() {
        return this.value.getDegreesFloat();
    }
 
    /**
     * Keeps the given object itself, so the raw and degree setters afterwards change that same
     * object for every holder of it.
     */
    public final void setAngle(DrawingMLSTAngle angle) {
        value = angle;
    }
    
    public final void setRawValue(Integer value) {
        if (this.value == null) {
            this.value = new DrawingMLSTAngle();
        }
        this.value.value = value;
    }
    
    public final void setAngleValue(double value) {
        if (this.value == null) {
            this.value = new DrawingMLSTAngle();
        }
        this.value.setDegrees(value);
    }

    /**
     * Same as parse.
     */
    public static DrawingMLSTPositiveFixedAngle fromString(String value) {
        return parse(value);
    }

    public static DrawingMLSTPositiveFixedAngle parse(String value) {
        DrawingMLSTPositiveFixedAngle b = new DrawingMLSTPositiveFixedAngle();
        b.value = DrawingMLSTAngle.parse(value);
        return b;
    }
}
