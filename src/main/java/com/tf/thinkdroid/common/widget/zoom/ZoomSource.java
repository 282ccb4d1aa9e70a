package com.tf.thinkdroid.common.widget.zoom;

import android.view.View;

/**
 * The view the one-finger zoom controls zoom: its current ratio and its limits.
 */
public interface ZoomSource {

	float getZoomRatio();

	/** The largest ratio. */
	float getZoomInLimit();

	/** The smallest ratio. */
	float getZoomOutLimit();

	/** The view the controls are shown over. */
	View getView();
}
