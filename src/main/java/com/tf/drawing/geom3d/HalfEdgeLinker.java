package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.HalfEdge;

/**
 * Joins skeleton vertices: a link runs from a vertex to the one it moved to or merged into.
 */
public final class HalfEdgeLinker {

    private HalfEdgeLinker() {
    }

    public static void link(HalfEdge from, HalfEdge to) {
        from.addLink(to);
    }

    /** from has merged into to. */
    public static void chain(HalfEdge from, HalfEdge to) {
        from.addLink(to);
    }

    /** Joins a and b both ways. */
    public static void connect(HalfEdge a, HalfEdge b) {
        a.addLink(b);
        b.addLink(a);
    }

    /** The first vertex e links to, or null. */
    public static HalfEdge find(HalfEdge e) {
        return e.linkCount() > 0 ? e.link(0) : null;
    }
}
