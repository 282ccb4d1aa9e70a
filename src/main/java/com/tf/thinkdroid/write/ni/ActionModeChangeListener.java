package com.tf.thinkdroid.write.ni;

/**
 * Told when the action mode of a write activity changes.
 */
public interface ActionModeChangeListener {

	void onActionModeChanged(int oldMode, int newMode);
}
