package com.tf.cvchart.doc.util;

import com.tf.cvcalc.doc.HostControl;

import java.util.HashMap;
import java.util.Map;

/**
 * The charts of the open word processing documents, by the id of the shape that holds each.
 */
public final class ChartObjectUtils {

    private static final Map<Integer, HostControl> charts = new HashMap<Integer, HostControl>();

    private ChartObjectUtils() {
    }

    /** Keeps the chart under the shape's id, in place of the one kept there before. */
    public static synchronized void register(int shapeId, HostControl chart) {
        charts.put(Integer.valueOf(shapeId), chart);
    }

    /** The chart of the shape, or null when the shape holds none. */
    public static synchronized HostControl findById(int shapeId) {
        return charts.get(Integer.valueOf(shapeId));
    }

    /** Forgets the chart of the shape. */
    public static synchronized void remove(int shapeId) {
        charts.remove(Integer.valueOf(shapeId));
    }
}
