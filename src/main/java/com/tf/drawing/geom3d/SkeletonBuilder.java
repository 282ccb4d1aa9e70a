package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.Polygon;

/**
 * Builds the straight skeleton of a polygon shrunk for a time, rising at a rate from an offset.
 */
public interface SkeletonBuilder {

    void reset();

    Mesh buildSkeleton(Polygon polygon, double time, double rate, double offset, boolean reverse);
}
