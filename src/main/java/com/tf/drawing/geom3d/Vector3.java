package com.tf.drawing.geom3d;

/**
 * A direction in space.
 */
public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** This vector scaled to length 1 (unchanged when it has none). */
    public final Vector3 normalize() {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len > 0) {
            x /= len;
            y /= len;
            z /= len;
        }
        return this;
    }
}
