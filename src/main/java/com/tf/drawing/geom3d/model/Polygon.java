/*
 * Keeps a polygon's vertices in an ordered list. Reverse flips the winding, copy makes new points,
 * and signedArea applies the shoelace sum over each pair of consecutive vertices, with the last
 * vertex paired to the first.
 */
package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A closed polygon by its vertices.
 */
public class Polygon {

    private final List<Vectors> vertices = new ArrayList<Vectors>();

    public final void add(Vectors v) {
        vertices.add(v);
    }

    public final int size() {
        return vertices.size();
    }

    public final Vectors vertexAt(int index) {
        return vertices.get(index);
    }

    public final void reverse() {
        Collections.reverse(vertices);
    }

    public final Polygon copy() {
        Polygon p = new Polygon();
        for (Vectors v : vertices) {
            // These are new points, so moving a copy's vertices through set leaves the original's
            // vertices untouched.
            p.add(new Vectors(v.getX(), v.getY(), v.getZ()));
        }
        return p;
    }

    /** The signed area; negative when the vertices run clockwise with y growing upwards. */
    public final double signedArea() {
        double a = 0;
        for (int i = 0, n = vertices.size(); i < n; i++) {
            Vectors p = vertices.get(i);
            // The modulo closes the polygon: with n = 3, i = 2 pairs with vertex 0. An empty
            // polygon skips the loop and gives 0.
            Vectors q = vertices.get((i + 1) % n);
            a += p.getX() * q.getY() - q.getX() * p.getY();
        }
        return a / 2;
    }
}
