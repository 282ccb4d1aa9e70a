package com.tf.drawing;

/**
 * A page of shapes: a slide, a sheet's drawing.
 */
public interface DrawingContainer {

    ShapeContainer getShapes();

    default ShapeContainer getShapeContainer() {
        return getShapes();
    }
}
