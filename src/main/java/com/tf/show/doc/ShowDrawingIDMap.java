package com.tf.show.doc;

import com.tf.drawing.DrawingIDMap;

/**
 * The shape ids of a presentation: each slide, layout and master is a drawing with its own
 * range of ids.
 */
public class ShowDrawingIDMap extends DrawingIDMap {
    private static final long serialVersionUID = 1L;

    public ShowDrawingIDMap() {
    }
}
