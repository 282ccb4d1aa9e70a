package com.tf.thinkdroid.common.widget;

/**
 * A toolbar that, when the user leaves it alone, is dimmed instead of hidden.
 */
public interface DimmedTimeOutView {

	/** Dims the view after its timeout. */
	void dim();

	/** Shows the view fully again and restarts its timeout. */
	void reset();
}
