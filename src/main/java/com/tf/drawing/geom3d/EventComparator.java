/*
 * Compares two CollapseEvent objects by their time field alone, so events with equal times compare
 * as 0.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.CollapseEvent;

import java.util.Comparator;

/**
 * Orders collapse events by when they happen, earliest first.
 */
public class EventComparator implements Comparator {

    private final SkeletonBuilder builder;
    private final byte mode;

    public EventComparator(SkeletonBuilder builder, byte mode) {
        this.builder = builder;
        this.mode = mode;
    }

    public int compare(Object a, Object b) {
        // Double.compare puts NaN times after all others.
        return Double.compare(((CollapseEvent) a).time, ((CollapseEvent) b).time);
    }
}
