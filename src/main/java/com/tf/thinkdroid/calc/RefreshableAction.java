package com.tf.thinkdroid.calc;

/**
 * A command whose controls show a state of the selection (e.g. its number format), brought up to
 * date when the selection changes.
 */
public interface RefreshableAction {

	void refreshState();
}
