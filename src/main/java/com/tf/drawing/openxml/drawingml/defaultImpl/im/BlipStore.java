package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * Where the pictures met while reading and writing DrawingML are kept: it turns a part's
 * relationship ids into the indexes of the document's pictures and back, and pattern fills into
 * pictures of their pattern.
 */
public interface BlipStore {

    /** The picture a relationship (r:embed, r:link) refers to, or a value below 1 if none. */
    int getImageIndexFromRelationId(String relationId);

    /** The relationship id a picture is written under, or null. */
    String getRelationIdFromImageIndex(int imageIndex);

    /** The picture of a pattern fill, for programs that keep patterns as pictures. */
    int getImageIndexFromPatternIndex(int patternIndex);

    /** The pattern a picture stands for, or 0. */
    int getPatternIndexFromImageIndex(int imageIndex);
}
