package com.tf.drawing.openxml.drawingml;

import com.tf.drawing.color.operations.GroupColorOperation.ColorOperationConstants;

/**
 * The DrawingML colour transform elements (EG_ColorTransform), named as in the markup, with the
 * codes of the matching colour operations.
 */
public enum DrawingMLColorTransformType {
    tint, shade, comp, inv, gray, alpha, alphaOff, alphaMod, hue, hueOff, hueMod, sat, satOff,
    satMod, lum, lumOff, lumMod, red, redOff, redMod, green, greenOff, greenMod, blue, blueOff,
    blueMod, gamma, invGamma;

    /** The element name of type. */
    public static String getName(DrawingMLColorTransformType type) {
        return type.name();
    }

    /** The type of an element name, or null. */
    public static DrawingMLColorTransformType fromString(String name) {
        for (DrawingMLColorTransformType t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** The type of a colour operation code, or null for none. */
    public static DrawingMLColorTransformType fromCode(int code) {
        ColorOperationConstants c = ColorOperationConstants.fromCode(code);
        return c == ColorOperationConstants.None ? null : fromString(c.name());
    }

    /** The colour operation kind of this type. */
    public final ColorOperationConstants toOperation() {
        return ColorOperationConstants.valueOf(name());
    }
}
