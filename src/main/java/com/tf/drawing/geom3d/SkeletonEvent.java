package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.HalfEdge;

/**
 * What happens when a triangle collapses: type 1 is an edge shrinking away, first merging into
 * second, neighbor being the triangle's third vertex.
 */
public class SkeletonEvent {

    public int type;
    public HalfEdge first;
    public HalfEdge second;
    public HalfEdge neighbor;

    public SkeletonEvent(int type) {
        this.type = type;
    }

    public final void set(int type, HalfEdge first, HalfEdge second, HalfEdge neighbor) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.neighbor = neighbor;
    }
}
