package com.tf.thinkdroid.common.widget.track;

/**
 * Told when a tracker's target changes.
 */
public interface TargetChangeListener {

	void onTargetChange(Object oldTarget, Object newTarget);
}
