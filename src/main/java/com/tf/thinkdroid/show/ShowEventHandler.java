package com.tf.thinkdroid.show;

/**
 * The input handler of a show screen, made with the screen and three switches of what it takes
 * (the screen creates it once, through getEventHandler).
 */
public final class ShowEventHandler {

	final ShowActivity activity;

	final boolean first;

	final boolean second;

	final boolean third;

	public ShowEventHandler(ShowActivity activity, boolean first, boolean second, boolean third) {
		this.activity = activity;
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
