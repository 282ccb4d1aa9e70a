package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.HashMap;
import java.util.Map;

/**
 * The relationships of a part being read: which image each relationship id refers to.
 */
public class RelationTable implements BlipStore {

    private final Map<String, Integer> images = new HashMap<String, Integer>();

    public final void putImage(String relationId, int imageIndex) {
        images.put(relationId, Integer.valueOf(imageIndex));
    }

    /** The image a relationship refers to, or -1. */
    public final int getImageIndexFromRelationId(String relationId) {
        Integer i = images.get(relationId);
        return i != null ? i.intValue() : -1;
    }

    /** The relationship referring to an image, or null. */
    public final String getRelationIdFromImageIndex(int imageIndex) {
        for (Map.Entry<String, Integer> e : images.entrySet()) {
            if (e.getValue().intValue() == imageIndex) {
                return e.getKey();
            }
        }
        return null;
    }

    /** No pattern images are kept here: -1. */
    public final int getImageIndexFromPatternIndex(int patternIndex) {
        return -1;
    }

    /** Images here are pictures, not patterns: the index as given. */
    public final int getPatternIndexFromImageIndex(int imageIndex) {
        return imageIndex;
    }
}
