package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.model.Polygon;
import com.tf.drawing.geom3d.model.Vectors;

import java.util.ArrayList;
import java.util.List;

/**
 * Plane geometry for making shapes solid. Outlines are kept running clockwise with y growing
 * upwards (negative signed area), the order the skeleton shrinks them in.
 */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /** Twice the signed area of the triangle a, b, c. */
    public static double triangleDet(Vectors a, Vectors b, Vectors c) {
        return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (c.getX() - a.getX()) * (b.getY() - a.getY());
    }

    /** Whether vertex turns the way the outline runs (not a reflex corner). */
    public static boolean isConvex(Vectors back, Vectors vertex, Vectors forward) {
        return triangleDet(back, vertex, forward) < 0;
    }

    public static void ensureOrder(Polygon polygon) {
        if (polygon.signedArea() > 0) {
            polygon.reverse();
        }
    }

    /** 0 for an outline with no area, 1 when it runs against the kept order, -1 otherwise. */
    public static int orientation(FloatArray xs, FloatArray ys) {
        double a = 0;
        for (int i = 0, n = xs.size; i < n; i++) {
            int j = (i + 1) % n;
            a += (double) xs.get(i) * ys.get(j) - (double) xs.get(j) * ys.get(i);
        }
        if (Math.abs(a) < 1e-6) {
            return 0;
        }
        return a > 0 ? 1 : -1;
    }

    /** The unit normal of the plane through p0, p1, p2. */
    public static Vector3 computeNormal(Vectors p0, Vectors p1, Vectors p2) {
        double ux = p1.getX() - p0.getX(), uy = p1.getY() - p0.getY(), uz = p1.getZ() - p0.getZ();
        double vx = p2.getX() - p0.getX(), vy = p2.getY() - p0.getY(), vz = p2.getZ() - p0.getZ();
        return new Vector3((float) (uy * vz - uz * vy), (float) (uz * vx - ux * vz),
                (float) (ux * vy - uy * vx)).normalize();
    }

    /**
     * The triangles of a simple polygon by ear clipping, as index triples into its points.
     */
    public static int[] triangulate(double[] xs, double[] ys) {
        int n = xs.length;
        List<Integer> idx = new ArrayList<Integer>();
        double area = 0;
        for (int i = 0; i < n; i++) {
            idx.add(Integer.valueOf(i));
            int j = (i + 1) % n;
            area += xs[i] * ys[j] - xs[j] * ys[i];
        }
        double sign = area > 0 ? 1 : -1;
        List<Integer> out = new ArrayList<Integer>();
        int guard = 0;
        while (idx.size() > 3 && guard++ < n * n) {
            boolean clipped = false;
            for (int k = 0; k < idx.size(); k++) {
                int a = idx.get((k - 1 + idx.size()) % idx.size());
                int b = idx.get(k);
                int c = idx.get((k + 1) % idx.size());
                double det = (xs[b] - xs[a]) * (ys[c] - ys[a]) - (xs[c] - xs[a]) * (ys[b] - ys[a]);
                if (det * sign <= 0) {
                    continue;
                }
                boolean empty = true;
                for (int m : idx) {
                    if (m != a && m != b && m != c && inside(xs, ys, a, b, c, m, sign)) {
                        empty = false;
                        break;
                    }
                }
                if (empty) {
                    out.add(a);
                    out.add(b);
                    out.add(c);
                    idx.remove(k);
                    clipped = true;
                    break;
                }
            }
            if (!clipped) {
                break;
            }
        }
        if (idx.size() == 3) {
            out.add(idx.get(0));
            out.add(idx.get(1));
            out.add(idx.get(2));
        }
        int[] r = new int[out.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = out.get(i).intValue();
        }
        return r;
    }

    private static boolean inside(double[] xs, double[] ys, int a, int b, int c, int p, double sign) {
        double d1 = (xs[b] - xs[a]) * (ys[p] - ys[a]) - (xs[p] - xs[a]) * (ys[b] - ys[a]);
        double d2 = (xs[c] - xs[b]) * (ys[p] - ys[b]) - (xs[p] - xs[b]) * (ys[c] - ys[b]);
        double d3 = (xs[a] - xs[c]) * (ys[p] - ys[c]) - (xs[p] - xs[c]) * (ys[a] - ys[c]);
        return d1 * sign > 0 && d2 * sign > 0 && d3 * sign > 0;
    }
}
