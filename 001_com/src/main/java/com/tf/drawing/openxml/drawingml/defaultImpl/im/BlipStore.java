package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PatternIndexResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.RelationProvider;

/**
 * Where the images of a part being read or written are found: the image a relationship id or a
 * preset pattern stands for, and back.
 */
public interface BlipStore extends PatternIndexResolver, RelationProvider {

    /** The image a relationship of the part refers to. */
    int getImageIndexFromRelationId(String relationId);

    /** The image that draws a preset pattern. */
    int getImageIndexFromPatternIndex(int patternIndex);
}
