package com.tf.thinkdroid.show.widget;

import com.tf.drawing.ShapeContainer;

/**
 * Told when the user's gestures on the slide changed the selected shapes, so they are laid out
 * and drawn again.
 */
public interface ShapeSelectionListener {

	void onShapesSelected(ShapeContainer shapes);

	/** The shapes were moved, resized or rotated. */
	default void onShapesChanged(ShapeContainer shapes) {
		onShapesSelected(shapes);
	}

	/** The shapes' content (a table's cells) changed. */
	default void selectionChanged(ShapeContainer shapes) {
		onShapesSelected(shapes);
	}
}
