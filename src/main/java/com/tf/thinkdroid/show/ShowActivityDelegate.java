package com.tf.thinkdroid.show;

/**
 * Works for a show screen on what it hands over (the screen creates it once, through getDelegate).
 */
public final class ShowActivityDelegate {

	final ShowActivity activity;

	public ShowActivityDelegate(ShowActivity activity) {
		this.activity = activity;
	}
}
