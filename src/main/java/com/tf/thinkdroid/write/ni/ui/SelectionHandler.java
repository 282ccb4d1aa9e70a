package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The handles at both ends of a text selection: dragging one moves that end of the selection in
 * the document, and the view is drawn again with the new selection.
 */
public class SelectionHandler {

	private final AbstractWriteActivity activity;
	private final WriteView view;

	public SelectionHandler(AbstractWriteActivity activity, WriteView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * Moves the dragged handle to the screen point; with extend the other end stays where it is.
	 * Returns whether the selection changed.
	 */
	public boolean moveHandler(float x, float y, boolean extend) {
		boolean moved = activity.getWriteInterface().moveSelectionHandler(activity.getDocId(), x, y, 0, extend);
		if (moved) {
			view.postInvalidate();
		}
		return moved;
	}
}
