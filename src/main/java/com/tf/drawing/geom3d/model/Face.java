package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon being shrunk: its vertices in order, and the collapse events of its triangulation.
 */
public class Face {

    private final List<HalfEdge> edges = new ArrayList<HalfEdge>();
    public List events = new ArrayList();

    public final void addEdge(HalfEdge e) {
        edges.add(e);
    }

    public final int edgeCount() {
        return edges.size();
    }

    public final HalfEdge edgeAt(int index) {
        return edges.get(index);
    }

    /** The vertex with the given id, or null. */
    public final HalfEdge findEdge(int id) {
        for (HalfEdge e : edges) {
            if (e.id() == id) {
                return e;
            }
        }
        return null;
    }

    public final boolean remove(HalfEdge e) {
        return edges.remove(e);
    }

    public final int indexOf(HalfEdge e) {
        return edges.indexOf(e);
    }

    public final void set(int index, HalfEdge e) {
        edges.set(index, e);
    }
}
