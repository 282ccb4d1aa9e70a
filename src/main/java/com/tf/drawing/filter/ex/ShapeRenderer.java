package com.tf.drawing.filter.ex;

import com.seltatec.io.RoBinary;
import com.tf.drawing.IShape;

/**
 * Makes the picture of a shape with the registered ShapeImageFilter.
 */
public final class ShapeRenderer {

    private ShapeRenderer() {
    }

    /** The PNG of shape, or null when no filter is there or it made none. */
    public static RoBinary render(IShape shape) {
        ShapeImageFilter filter = ShapeImageFilter.getDefault();
        return filter != null ? filter.createImage(shape) : null;
    }
}
