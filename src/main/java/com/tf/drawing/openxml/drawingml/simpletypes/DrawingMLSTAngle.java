/*
 * Holds an angle as raw 60000ths of a degree in value, with conversions to and from degrees. value
 * stays null until parse or a setter fills it, and the getters need it set.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_Angle: an angle in 60000ths of a degree.
 */
public class DrawingMLSTAngle implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int UNITS_PER_DEGREE = 60000;

    public Integer value = null;

    public final double getDegrees() {
        // For example 5400000 gives 90.0.
        return value.intValue() / (double) UNITS_PER_DEGREE;
    }

    public final float getDegreesFloat() {
        return value.intValue() / (float) UNITS_PER_DEGREE;
    }

    public final void setDegrees(double degrees) {
        // Rounds to the nearest unit: 45.5 degrees gives 2730000.
        this.value = Integer.valueOf((int) Math.round(degrees * UNITS_PER_DEGREE));
    }

    /** Sets the angle in degrees. */
    public final void setValue(double degrees) {
        setDegrees(degrees);
    }

    /** The angle of the given degrees. */
    public static DrawingMLSTAngle fromDegrees(double degrees) {
        DrawingMLSTAngle a = new DrawingMLSTAngle();
        a.setDegrees(degrees);
        return a;
    }

    public static DrawingMLSTAngle parse(String value) {
        DrawingMLSTAngle a = new DrawingMLSTAngle();
        // Text that is not an integer throws NumberFormatException; DrawingMLSTAdjAngle.parse
        // catches it and reads the text as a guide name instead.
        a.value = Integer.valueOf(value.trim());
        return a;
    }
}
