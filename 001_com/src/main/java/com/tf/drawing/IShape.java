package com.tf.drawing;

import java.io.Serializable;

/**
 * A drawing shape (minimal: the members the presentation model calls).
 */
public interface IShape extends Serializable {

    int getShapeID();

    void setShapeID(int shapeID);

    /**
     * Returns a copy of this shape with the same id.
     */
    IShape copy();
}
