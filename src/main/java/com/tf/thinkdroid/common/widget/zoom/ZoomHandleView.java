package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * The handle between the zoom buttons, where the finger starts.
 */
final class ZoomHandleView extends ImageView {

	ZoomHandleView(OneFingerZoomControls controls, Context context) {
		super(context);
		setImageDrawable(controls.loadDrawable("zoom_handle"));
	}
}
