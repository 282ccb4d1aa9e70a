package com.tf.drawing.util;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers on ranges of shapes.
 */
public final class ShapeRangeUtil {

    private ShapeRangeUtil() {
    }

    /** The shapes of the container and, after each group, the shapes inside it. */
    public static ShapeRange flatten(ShapeContainer shapes) {
        List<IShape> all = new ArrayList<IShape>();
        collect(shapes, all);
        return new ShapeRange(all);
    }

    private static void collect(ShapeContainer shapes, List<IShape> sink) {
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            sink.add(shape);
            if (shape instanceof GroupShape) {
                collect((GroupShape) shape, sink);
            }
        }
    }
}
