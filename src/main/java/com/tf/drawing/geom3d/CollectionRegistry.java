/*
 * Turns an outline, given as two float arrays, into a Region of triangles through one shared
 * instance, copying the points to doubles and ear-clipping them with GeometryUtil.triangulate.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.collection.Region;

/**
 * Makes the collections solid shapes are built of.
 */
public final class CollectionRegistry {

    private static final CollectionRegistry INSTANCE = new CollectionRegistry();

    private CollectionRegistry() {
    }

    public static CollectionRegistry getInstance() {
        return INSTANCE;
    }

    /** The inside of the outline xs, ys as triangles. */
    public Region createRegion(FloatArray xs, FloatArray ys) {
        // ys is read at the same indices, so it needs at least xs.size entries.
        int n = xs.size;
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = xs.get(i);
            y[i] = ys.get(i);
        }
        Region region = new Region();
        // With fewer than three points, no triangulation is tried and the region stays empty.
        int[] tri = n >= 3 ? GeometryUtil.triangulate(x, y) : new int[0];
        // tri holds index triples, and the i + 2 bound skips any incomplete trailing triple.
        for (int i = 0; i + 2 < tri.length; i += 3) {
            region.addTriangle((float) x[tri[i]], (float) y[tri[i]], (float) x[tri[i + 1]],
                    (float) y[tri[i + 1]], (float) x[tri[i + 2]], (float) y[tri[i + 2]]);
        }
        return region;
    }
}
