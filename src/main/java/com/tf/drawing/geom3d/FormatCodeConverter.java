package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.model.HalfEdge;
import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes bevels with the straight skeleton: the outline is shrunk by the bevel width while it
 * rises by the bevel height (falls, for the bottom bevel), and the band between the outline and
 * where its vertices ended up is the bevel.
 */
public class FormatCodeConverter implements ExtrusionStrategy {

    public FloatArray extrude(Polygon outline, int width, int height, int z, boolean upper, boolean lower) {
        FloatArray triangles = new FloatArray();
        if (outline == null || outline.size() < 3 || width <= 0) {
            return triangles;
        }
        StraightSkeleton skeleton = new StraightSkeleton();
        skeleton.triangulator = new Triangulator();
        Mesh mesh = skeleton.buildSkeleton(outline, width, height, z, lower);
        if (mesh == null) {
            return triangles;
        }
        List<HalfEdge> outer = new ArrayList<HalfEdge>();
        for (HalfEdge e : mesh.edges) {
            if (e.isOuter() && e.linkCount() > 0) {
                outer.add(e);
            }
        }
        for (int i = 0, n = outer.size(); i < n; i++) {
            HalfEdge a = outer.get(i);
            HalfEdge b = outer.get((i + 1) % n);
            HalfEdge ai = a.link(0);
            HalfEdge bi = b.link(0);
            put(triangles, a, a.getTime());
            put(triangles, b, b.getTime());
            put(triangles, bi, bi.getTime());
            put(triangles, a, a.getTime());
            put(triangles, bi, bi.getTime());
            put(triangles, ai, ai.getTime());
        }
        return triangles;
    }

    private static void put(FloatArray t, HalfEdge v, double z) {
        t.add((float) v.getX());
        t.add((float) v.getY());
        t.add((float) z);
    }
}
