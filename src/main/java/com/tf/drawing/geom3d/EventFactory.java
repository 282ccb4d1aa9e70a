/*
 * Each call returns a new SkeletonEvent built with the argument 0.
 */
package com.tf.drawing.geom3d;

/**
 * Makes skeleton events.
 */
public class EventFactory {

    public SkeletonEvent create() {
        return new SkeletonEvent(0);
    }
}
