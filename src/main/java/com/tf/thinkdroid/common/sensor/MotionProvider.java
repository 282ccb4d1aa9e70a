package com.tf.thinkdroid.common.sensor;

import android.app.Activity;

/**
 * Recognises device motions for a screen and tells its motion handler. This base provider, used
 * when the product names no device provider (ProductConfig.MOTION_PROVIDER_CLASS), reads no
 * sensor; a device's provider extends it and feeds the handler.
 */
public class MotionProvider {

	protected final Activity activity;

	protected MotionHandler motionHandler;

	public MotionProvider(Activity activity) {
		this.activity = activity;
	}

	public void setMotionHandler(MotionHandler handler) {
		this.motionHandler = handler;
	}

	public MotionHandler getMotionHandler() {
		return motionHandler;
	}
}
