package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.HashMap;
import java.util.Map;

/**
 * The relationships of a part being read: which image each relationship id refers to.
 */
public class RelationTable implements BlipStore {

    private final Map<String, Integer> images = new HashMap<String, Integer>();
    private final Map<Integer, String> relationIds = new HashMap<Integer, String>();

    public final void putImage(String relationId, int imageIndex) {
        images.put(relationId, Integer.valueOf(imageIndex));
        relationIds.put(Integer.valueOf(imageIndex), relationId);
    }

    public String getRelationIdFromImageIndex(int imageIndex) {
        return relationIds.get(Integer.valueOf(imageIndex));
    }

    /** Patterns are not kept as pictures here: -1. */
    public int getImageIndexFromPatternIndex(int patternIndex) {
        return -1;
    }

    public int getPatternIndexFromImageIndex(int imageIndex) {
        return 0;
    }

    /** The image a relationship refers to, or -1. */
    public int getImageIndexFromRelationId(String relationId) {
        Integer i = images.get(relationId);
        return i != null ? i.intValue() : -1;
    }
}
