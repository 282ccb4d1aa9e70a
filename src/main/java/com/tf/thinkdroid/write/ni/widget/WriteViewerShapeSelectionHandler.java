package com.tf.thinkdroid.write.ni.widget;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The viewer's shape selection on a word document: the engine picks the shape under the point and
 * draws the selection itself on the next frame.
 */
public class WriteViewerShapeSelectionHandler extends ViewerShapeSelectionHandler {

	public WriteViewerShapeSelectionHandler(AbstractWriteActivity activity) {
		super(activity);
	}

	@Override
	protected boolean select(float x, float y) {
		boolean selected = activity.getWriteInterface().selectShape(activity.getDocId(), x, y, false);
		activity.getWriteView().postInvalidate();
		return selected;
	}

	@Override
	protected void deselect() {
		activity.getWriteInterface().removeSelection(activity.getDocId());
		activity.getWriteView().postInvalidate();
	}
}
