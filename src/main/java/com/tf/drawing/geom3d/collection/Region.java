package com.tf.drawing.geom3d.collection;

/**
 * The inside of a contour as triangles: x, y of each corner, three corners a triangle.
 */
public class Region {

    public final FloatArray xs = new FloatArray();
    public final FloatArray ys = new FloatArray();
    /** The number of triangles. */
    public int size;

    public final void addTriangle(float x0, float y0, float x1, float y1, float x2, float y2) {
        xs.add(x0);
        ys.add(y0);
        xs.add(x1);
        ys.add(y1);
        xs.add(x2);
        ys.add(y2);
        size++;
    }
}
