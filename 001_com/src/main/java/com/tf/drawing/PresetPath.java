package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

/**
 * The geometry of the basic preset shapes, drawn in the 21600 x 21600 view box and mapped onto
 * the bounds. Adjust value 0 moves the shape's handle (corner radius, slant, inset, apex).
 */
public class PresetPath extends ShapePath {

    private static final long serialVersionUID = 1L;

    public static final int RECTANGLE = 1;
    public static final int ROUND_RECTANGLE = 2;
    public static final int ELLIPSE = 3;
    public static final int DIAMOND = 4;
    public static final int ISOSCELES_TRIANGLE = 5;
    public static final int RIGHT_TRIANGLE = 6;
    public static final int PARALLELOGRAM = 7;
    public static final int TRAPEZOID = 8;
    public static final int HEXAGON = 9;
    public static final int OCTAGON = 10;
    public static final int PLUS = 11;
    public static final int ARC = 19;
    public static final int LINE = 20;
    public static final int PICTURE_FRAME = 75;
    public static final int STRAIGHT_CONNECTOR = 32;
    public static final int TEXT_BOX = 202;

    private static final int SIZE = 21600;

    private final int shapeType;

    public PresetPath(int shapeType) {
        this.shapeType = shapeType;
    }

    /** The geometry of a shape type; rectangles stand for the types not drawn here. */
    public static ShapePath forType(int shapeType) {
        if (shapeType == ARC) {
            return new ArcPath();
        }
        return new PresetPath(shapeType);
    }

    /** Whether the shape type is an open line, which has no inside to fill. */
    public static boolean isLine(int shapeType) {
        return shapeType == LINE || (shapeType >= STRAIGHT_CONNECTOR && shapeType <= 40);
    }

    /** The adjust value a preset shape has when none is set. */
    public static int getDefaultAdjustValue(int shapeType, int index) {
        if (shapeType == ARC) {
            // start 270 degrees, end 0, in 16.16 fixed point
            return index == 0 ? 270 << 16 : 0;
        }
        if (index != 0) {
            return 0;
        }
        switch (shapeType) {
        case ROUND_RECTANGLE:
            return 3600;
        case ISOSCELES_TRIANGLE:
            return 10800;
        case PARALLELOGRAM:
        case TRAPEZOID:
        case HEXAGON:
        case PLUS:
            return 5400;
        case OCTAGON:
            return 6326;
        default:
            return 0;
        }
    }

    public GeneralPath createFillPath(IShape shape, Rectangle bounds) {
        if (isLine(shapeType)) {
            return null;
        }
        return createOutlinePath(shape, bounds);
    }

    public GeneralPath createOverlayPath(IShape shape, Rectangle bounds) {
        return null;
    }

    public GeneralPath createOutlinePath(IShape shape, Rectangle bounds) {
        int a = shape.getAdjustValue(0);
        GeneralPath p = new GeneralPath();
        switch (shapeType) {
        case ELLIPSE:
            p.append(new Ellipse2D.Double(0, 0, SIZE, SIZE), false);
            break;
        case ROUND_RECTANGLE:
            double arc = 2.0 * a;
            p.append(new RoundRectangle2D.Double(0, 0, SIZE, SIZE, arc, arc), false);
            break;
        case DIAMOND:
            polygon(p, 10800, 0, SIZE, 10800, 10800, SIZE, 0, 10800);
            break;
        case ISOSCELES_TRIANGLE:
            polygon(p, a, 0, SIZE, SIZE, 0, SIZE);
            break;
        case RIGHT_TRIANGLE:
            polygon(p, 0, 0, SIZE, SIZE, 0, SIZE);
            break;
        case PARALLELOGRAM:
            polygon(p, a, 0, SIZE, 0, SIZE - a, SIZE, 0, SIZE);
            break;
        case TRAPEZOID:
            polygon(p, 0, 0, SIZE, 0, SIZE - a, SIZE, a, SIZE);
            break;
        case HEXAGON:
            polygon(p, a, 0, SIZE - a, 0, SIZE, 10800, SIZE - a, SIZE, a, SIZE, 0, 10800);
            break;
        case OCTAGON:
            polygon(p, a, 0, SIZE - a, 0, SIZE, a, SIZE, SIZE - a, SIZE - a, SIZE, a, SIZE,
                    0, SIZE - a, 0, a);
            break;
        case PLUS:
            polygon(p, a, 0, SIZE - a, 0, SIZE - a, a, SIZE, a, SIZE, SIZE - a, SIZE - a, SIZE - a,
                    SIZE - a, SIZE, a, SIZE, a, SIZE - a, 0, SIZE - a, 0, a, a, a);
            break;
        case LINE:
        case STRAIGHT_CONNECTOR:
            p.moveTo(0, 0);
            p.lineTo(SIZE, SIZE);
            break;
        default:
            polygon(p, 0, 0, SIZE, 0, SIZE, SIZE, 0, SIZE);
        }
        return CoordinateSpace.DEFAULT.transformPath(p, bounds);
    }

    private static void polygon(GeneralPath p, int... xy) {
        p.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            p.lineTo(xy[i], xy[i + 1]);
        }
        p.closePath();
    }
}
