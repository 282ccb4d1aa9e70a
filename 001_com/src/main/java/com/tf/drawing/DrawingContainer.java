package com.tf.drawing;

/**
 * A page of shapes: a slide, a sheet's drawing, a group. Shapes know the container they are in.
 */
public interface DrawingContainer {

    ShapeContainer getShapes();

    default ShapeContainer getShapeContainer() {
        return getShapes();
    }

    /** The document the drawing belongs to, or null. */
    default DrawingDocument getDrawingDocument() {
        return null;
    }

    /** The same as {@link #getDrawingDocument()}. */
    default DrawingDocument getDocument() {
        return getDrawingDocument();
    }
}
