package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

/**
 * Makes the drawable of a shape: groups are laid out child by child, other shapes drawn whole.
 */
public final class DrawableShapeFactory {

    private DrawableShapeFactory() {
    }

    public static DrawableShape create(IShape shape) {
        if (shape instanceof GroupShape) {
            return new GroupDrawableShape((GroupShape) shape);
        }
        return new BasicDrawableShape(shape);
    }
}
