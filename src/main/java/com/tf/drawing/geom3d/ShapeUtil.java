package com.tf.drawing.geom3d;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;

import java.awt.Color;

/**
 * What the 3D look of a shape asks for.
 */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    public static int shapeType(IShape shape) {
        return shape.getShapeType();
    }

    /** The type of picture the shape shows: its shape type. */
    public static int getPictureType(IShape shape) {
        return shape.getShapeType();
    }

    /** Whether the top (upper) or bottom bevel of the shape has a size. */
    public static boolean hasExtrusion(IShape shape, boolean upper) {
        if (!shape.isDefined(IShape.SHAPE3D_FORMAT)) {
            return false;
        }
        Shape3DFormat f = shape.getShape3DFormat();
        return upper ? f.getBevelTopWidth() > 0 && f.getBevelTopHeight() > 0
                : f.getBevelBottomWidth() > 0 && f.getBevelBottomHeight() > 0;
    }

    /** The depth the shape is extruded to, in pixels. */
    public static int extrusionDepth(IShape shape) {
        if (!shape.isDefined(IShape.SHAPE3D_FORMAT)) {
            return 0;
        }
        return Math.round(CSS2UnitValue.convert(Long.toString(shape.getShape3DFormat().getDepth()) + "emu",
                CSS2UnitValue.Unit.px));
    }

    /** The colour of the sides: the contour colour, else the line colour, as r g b a (0 to 1). */
    public static float[] getContourColor(IShape shape) {
        Shape3DFormat f = shape.getShape3DFormat();
        Color c;
        double alpha = 1;
        if (f.isDefined(Shape3DFormat.CONTOUR_COLOR)) {
            c = f.getContourColor().toColor(shape);
        } else {
            LineFormat line = shape.getLineFormat();
            c = line.getColor().toColor(shape);
            alpha = line.getOpacity();
        }
        return new float[] { c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, (float) alpha };
    }
}
