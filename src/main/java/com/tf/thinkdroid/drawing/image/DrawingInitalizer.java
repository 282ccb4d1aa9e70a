package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.filter.ex.ShapeImageFilter;

/**
 * Prepares the drawing module for a document screen (TFActivity.initDrawingModule loads it by
 * name): shapes that a format keeps as pictures are drawn by the Android renderer.
 */
public final class DrawingInitalizer {
	public void init() {
		ShapeImageFilter.setDefault(new ShapeImageRenderer());
	}
}
