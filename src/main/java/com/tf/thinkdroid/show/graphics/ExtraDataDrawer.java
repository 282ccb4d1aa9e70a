package com.tf.thinkdroid.show.graphics;

import com.tf.thinkdroid.drawing.view.ShapeDrawer;

import java.util.HashMap;

/**
 * A shape drawer that, besides drawing, hands the slide renderer data it gathered while drawing
 * (the text drawer's element rectangles). The renderer merges these maps over all shapes of a slide.
 */
public interface ExtraDataDrawer extends ShapeDrawer {

	/** The data gathered by the last draw, or null when there is none. */
	HashMap getExtraData();
}
