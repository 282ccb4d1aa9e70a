package com.tf.drawing.geom3d.model;

/**
 * A triangle of a shrinking polygon's triangulation, and when it collapses.
 */
public class CollapseEvent {

    public Object a;
    public Object b;
    public Object c;
    public double time;

    public CollapseEvent(HalfEdge a, HalfEdge b, HalfEdge c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
