package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.view.View;

/**
 * A layer that tracks the bounds of the selected shapes over a document view: it is told its
 * target (the selected shapes) and draws again when they change.
 */
public class TrackBoundsView extends View {

	private Object target;

	public TrackBoundsView(Context context) {
		super(context);
	}

	public Object getTarget() {
		return target;
	}

	/** Takes a new target (or the same one, moved) and draws again. */
	public void updateTarget(Object target) {
		this.target = target;
		postInvalidate();
	}
}
