package com.tf.drawing.openxml.drawingml.defaultImpl.ex;

/**
 * Gives the relationship id under which a part being written refers to an image.
 */
public interface RelationProvider {

    String getRelationIdFromImageIndex(int imageIndex);
}
