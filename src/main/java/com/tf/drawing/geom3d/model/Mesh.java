package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The straight skeleton built: its vertices (with their links) and the faces left at the end.
 */
public class Mesh {

    public final List<HalfEdge> edges = new ArrayList<HalfEdge>();
    public final List<Face> faces = new ArrayList<Face>();

    public final void addEdge(HalfEdge e) {
        if (!edges.contains(e)) {
            edges.add(e);
        }
    }
}
