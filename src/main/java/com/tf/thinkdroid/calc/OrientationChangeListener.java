package com.tf.thinkdroid.calc;

/**
 * Told when the screen turns between portrait and landscape.
 */
public interface OrientationChangeListener {

	void onOrientationChanged();
}
