package com.tf.show.doc;

import com.tf.drawing.Format;
import com.tf.drawing.IShape;

/**
 * The settings of a slide kept as a format: whether its comments are shown on it
 * ({@link IShape#DISPLAY_COMMENT}).
 */
public class SlideFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final IShape.Key[] BOOLEAN_KEYS = { IShape.DISPLAY_COMMENT };
    private static final IShape.Key[] NO_KEYS = {};
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys();

    public SlideFormat() {
        super(false, BOOLEAN_KEYS, NO_KEYS, NO_KEYS, OBJECT_KEYS);
    }
}
