package com.tf.thinkdroid.common.widget.track;

/**
 * A tracker laid over a view: it is laid out again with the view and can be put back to its
 * resting state.
 */
public interface Track extends Tracker {

	/** The view under the track was laid out again. */
	void onLayout();

	/** Drops any gesture in progress. */
	void resetTracker();
}
