package com.tf.thinkdroid.write.ni.widget;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Selection of shapes in the viewer (a picture or a chart picked to be copied or shared). A shape
 * can be picked only while the handler is enabled (it is disabled while another action mode owns
 * the view); disabling drops the selection.
 */
public abstract class ViewerShapeSelectionHandler {

	protected final AbstractWriteActivity activity;
	private boolean enabled = true;
	private boolean selected;

	public ViewerShapeSelectionHandler(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			clear();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Selects the shape at the screen point; returns whether one was selected there. */
	public boolean selectAt(float x, float y) {
		if (!enabled) {
			return false;
		}
		selected = select(x, y);
		return selected;
	}

	public boolean hasSelection() {
		return selected;
	}

	public void clear() {
		if (selected) {
			selected = false;
			deselect();
		}
	}

	/** Asks the document to select the shape at the point. */
	protected abstract boolean select(float x, float y);

	/** Asks the document to drop the shape selection. */
	protected abstract void deselect();
}
