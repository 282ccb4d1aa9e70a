package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.HashMap;
import java.util.Map;

/**
 * The relationships of a part being read: which image each relationship id refers to.
 */
public class RelationTable {

    private final Map<String, Integer> images = new HashMap<String, Integer>();

    public final void putImage(String relationId, int imageIndex) {
        images.put(relationId, Integer.valueOf(imageIndex));
    }

    /** The image a relationship refers to, or -1. */
    public final int getImageIndexFromRelationId(String relationId) {
        Integer i = images.get(relationId);
        return i != null ? i.intValue() : -1;
    }
}
