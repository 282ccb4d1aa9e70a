package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

/**
 * Finds shapes of slides.
 */
public final class ShapeFinder {

    /** Placeholder kinds: the title (or centered title), the body (or subtitle). */
    public static final int TITLE = 1;
    public static final int BODY = 2;

    private ShapeFinder() {
    }

    /**
     * Returns the first placeholder of the slide of the given kind, or null.
     */
    public static IShape findPlaceholder(Slide slide, int kind) {
        ShapeContainer shapes = slide.getShapeContainer();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            PlaceholderProperty ph = shape instanceof ShowAutoShape ? ((ShowAutoShape) shape).getPlaceholder() : null;
            if (ph == null) {
                continue;
            }
            if (kind == TITLE && ph.isTitle()) {
                return shape;
            }
            if (kind == BODY && (PlaceholderProperty.BODY.equals(ph.getType()) || PlaceholderProperty.SUBTITLE.equals(ph.getType()))) {
                return shape;
            }
        }
        return null;
    }
}
