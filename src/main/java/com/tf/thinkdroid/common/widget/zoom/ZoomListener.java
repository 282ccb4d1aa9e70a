package com.tf.thinkdroid.common.widget.zoom;

/**
 * Told each new zoom ratio the one-finger zoom controls set.
 */
public interface ZoomListener {

	void onZoom(float ratio);
}
