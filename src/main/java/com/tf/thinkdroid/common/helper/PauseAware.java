package com.tf.thinkdroid.common.helper;

/**
 * A screen that tells whether it is paused (not in front), so that nothing is shown over it then.
 */
public interface PauseAware {
	boolean isOnPause();
}
