package com.tf.drawing;

/**
 * Something that holds shapes in z-order (minimal: the members the presentation model calls).
 */
public interface ShapeContainer {

    int getShapeCount();

    IShape getShape(int index);
}
