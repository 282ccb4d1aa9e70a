package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * The zoom-in button of the one-finger zoom controls: pulled away from the handle, it zooms in;
 * at the limit it is disabled and drawn faded.
 */
final class ZoomInButtonView extends ImageView {

	ZoomInButtonView(OneFingerZoomControls controls, Context context) {
		super(context);
		setImageDrawable(controls.loadDrawable("zoom_in_button"));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : 0.4f);
	}
}
