package com.tf.drawing.openxml.drawingml.defaultImpl;

import org.apache.poi.sl.usermodel.ShapeType;

/**
 * The DrawingML preset geometry names (ST_ShapeType) of the binary shape types, as Apache POI's
 * {@link ShapeType} pairs them. The picture frame (75), the shape of pictures, is a rectangle.
 */
public final class PresetGeometryNames {

    private static final int PICTURE_FRAME = 75;

    private PresetGeometryNames() {
    }

    /** The preset name of a shape type, or null when it has none. */
    public static String getName(int shapeType) {
        if (shapeType == PICTURE_FRAME) {
            return "rect";
        }
        for (ShapeType t : ShapeType.values()) {
            if (t.nativeId == shapeType) {
                return t.getOoxmlName();
            }
        }
        return null;
    }

    /** The shape type of a preset name (the first one carrying it), or -1. */
    public static int getShapeType(String name) {
        for (ShapeType t : ShapeType.values()) {
            if (t.nativeId >= 0 && t.nativeId != PICTURE_FRAME && name.equals(t.getOoxmlName())) {
                return t.nativeId;
            }
        }
        return -1;
    }
}
