package com.tf.drawing.geom3d.model;

import com.tf.drawing.geom3d.ExtrusionBounds;
import com.tf.drawing.geom3d.collection.ByteArray;
import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.collection.Region;

/**
 * One closed outline of a shape made solid: its points (type 1 for points on the outline), the
 * triangles of its inside, the bevels above and below it (triangles, x y z each corner), how
 * deep it is extruded and the box it takes. frontFill and backFill hold what the front and back
 * faces are drawn with, when it is a picture.
 */
public class ContourPath {

    public FloatArray xs = new FloatArray();
    public FloatArray ys = new FloatArray();
    public ByteArray types = new ByteArray();
    public int pointCount;
    public Region region;
    public FloatArray upperSolid;
    public FloatArray lowerSolid;
    public int depth;
    public int extrusionDepth;
    public ExtrusionBounds bounds;
    public Object frontFill;
    public Object backFill;
    public final Points points = new Points();

    /** The number of points of the outline. */
    public final class Points {
        public int count;
    }

    public final void addPoint(float x, float y, byte type) {
        xs.add(x);
        ys.add(y);
        types.add(type);
        pointCount++;
        points.count = pointCount;
    }

    /** Point index of the front (side 0, z 0) or back (side 1, z depth) outline. */
    public final Vectors getPoint(byte side, int index) {
        return new Vectors(xs.get(index), ys.get(index), side == 0 ? 0 : extrusionDepth);
    }
}
