/*
 * Pairs a shape with an int index, both package-visible and mutable.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.drawing.IShape;

final class ShapeHit {
    int index;
    IShape shape;

    public ShapeHit(int index, IShape shape) {
        this.index = index;
        this.shape = shape;
    }
}
