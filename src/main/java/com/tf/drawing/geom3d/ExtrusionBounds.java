package com.tf.drawing.geom3d;

/**
 * The box a solid shape takes: x, y, z and its width, height and depth.
 */
public class ExtrusionBounds {

    public final float x;
    public final float y;
    public final float z;
    public final float width;
    public final float height;
    public final float depth;

    public ExtrusionBounds(float x, float y, float z, float width, float height, float depth) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
