package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.model.Polygon;

/**
 * Makes the bevel of an outline: the band from the outline to the outline shrunk by width,
 * rising by height from z. Returns its triangles, x y z each corner.
 */
public interface ExtrusionStrategy {

    FloatArray extrude(Polygon outline, int width, int height, int z, boolean upper, boolean lower);
}
