/*
 * A mutable point with x, y and z. distanceTo measures in the plane only, and coincides compares
 * that plane distance against EPSILON.
 */
package com.tf.drawing.geom3d.model;

/**
 * A point in space.
 */
public class Vectors {

    /** Points closer than this are taken as the same. */
    public static final double EPSILON = 0.5;

    protected double x;
    protected double y;
    protected double z;

    public Vectors(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final double getZ() {
        return z;
    }

    public final void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The distance in the plane. */
    public final double distanceTo(Vectors v) {
        double dx = v.x - x;
        double dy = v.y - y;
        // z is left out, so (0, 0, 0) and (3, 4, 9) are 5 apart.
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static boolean coincides(Vectors a, Vectors b) {
        // The test is strict: points exactly 0.5 apart do not coincide, and points at 0.49 do.
        return a.distanceTo(b) < EPSILON;
    }

    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
