package com.tf.thinkdroid.common.widget.track;

/**
 * Something that follows a target over a view: the shapes, the comment or the text it frames.
 */
public interface Tracker {

	Object getTarget();

	void setTarget(Object target);
}
