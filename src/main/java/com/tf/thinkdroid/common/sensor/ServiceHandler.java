package com.tf.thinkdroid.common.sensor;

import android.content.Context;

/**
 * Follows one device service while a screen is shown: started on resume, stopped on pause. The
 * product's handlers (ProductConfig.SERVICE_HANDLER_CLASSES) extend it with a (Context,
 * ServiceChangeListener) constructor.
 */
public abstract class ServiceHandler {

	protected final Context context;
	protected final ServiceChangeListener listener;

	protected ServiceHandler(Context context, ServiceChangeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public abstract void start();

	public abstract void stop();
}
