package com.tf.drawing;

/**
 * A document holding drawings; its default shape gives the formats new shapes start with.
 */
public interface DrawingDocument {

    IShape getDefaultShape();
}
