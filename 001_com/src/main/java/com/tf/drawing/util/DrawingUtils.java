package com.tf.drawing.util;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Helpers on drawing geometry.
 */
public final class DrawingUtils {

    private DrawingUtils() {
    }

    /** Degrees as 16.16 fixed point, as shape angles are stored. */
    public static int toFixedAngle(double degrees) {
        return (int) Math.round(degrees * 65536.0);
    }

    /**
     * The angle of p around the centre of the ellipse in rect, in degrees from 0 to 360 in the
     * convention of Arc2D: 0 at 3 o'clock, counter-clockwise, 45 towards the top-right corner.
     */
    public static double getAngle(Point2D p, Rectangle2D rect) {
        double rx = rect.getWidth() / 2;
        double ry = rect.getHeight() / 2;
        double dx = rx == 0 ? 0 : (p.getX() - rect.getCenterX()) / rx;
        double dy = ry == 0 ? 0 : (p.getY() - rect.getCenterY()) / ry;
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        return angle < 0 ? angle + 360 : angle;
    }
}
