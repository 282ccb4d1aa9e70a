package com.tf.drawing;

/**
 * A document holding drawings; its default shape gives the formats new shapes start with.
 */
public interface DrawingDocument {

    IShape getDefaultShape();

    /** Where the pictures of the document are kept. */
    DrawingStorage getStorage();

    /** The shape ids of the document's drawings. */
    DrawingIDMap getDrawingIDMap();
}
