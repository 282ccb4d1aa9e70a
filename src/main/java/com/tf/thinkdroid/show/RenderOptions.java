package com.tf.thinkdroid.show;

/**
 * How a slide is drawn into a picture of its own (a thumbnail or a snapshot). DEFAULT draws the
 * slide whole, as the slide view shows it.
 */
public final class RenderOptions {

	public static final RenderOptions DEFAULT = new RenderOptions();

	private RenderOptions() {
	}
}
