/*
 * Triangulates a face's vertices by their x and y and turns each triangle into a CollapseEvent
 * that points at the face's own HalfEdge objects. The events are returned, not stored on the face.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.CollapseEvent;
import com.tf.drawing.geom3d.model.Face;
import com.tf.drawing.geom3d.model.HalfEdge;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a shrinking polygon into triangles, one collapse event each.
 */
public class Triangulator {

    public List triangulate(Face face) {
        int n = face.edgeCount();
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            xs[i] = face.edgeAt(i).getX();
            ys[i] = face.edgeAt(i).getY();
        }
        // Fewer than three vertices give no triangles and an empty list. The result is read as
        // vertex indices into the face, three per triangle.
        int[] tri = n >= 3 ? GeometryUtil.triangulate(xs, ys) : new int[0];
        List<CollapseEvent> events = new ArrayList<CollapseEvent>();
        // The test i + 2 < length stops before a trailing incomplete triple.
        for (int i = 0; i + 2 < tri.length; i += 3) {
            HalfEdge a = face.edgeAt(tri[i]);
            HalfEdge b = face.edgeAt(tri[i + 1]);
            HalfEdge c = face.edgeAt(tri[i + 2]);
            events.add(new CollapseEvent(a, b, c));
        }
        return events;
    }
}
