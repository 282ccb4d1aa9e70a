package com.tf.thinkdroid.show.widget.adapter;

/**
 * What the slide show view shows its slides from: the size, in pixels, of the slide pictures it
 * gives, and the density they were made at (the view fits them to its size by it).
 */
public interface SlideAdapter {

	int getSlideWidth();

	int getSlideHeight();

	/** The density the slide pictures were made at: 1 for pictures of the slides' own size. */
	float getSlideScale();
}
