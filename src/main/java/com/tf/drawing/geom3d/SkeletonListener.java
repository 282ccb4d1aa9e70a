package com.tf.drawing.geom3d;

/**
 * Told of the steps of building a straight skeleton.
 */
public interface SkeletonListener {

    void onEvent(SkeletonEvent event);
}
