package com.tf.thinkdroid.show.widget.adapter;

import java.util.EventObject;

/**
 * Tells that the drawing of a slide changed: type 1 a slide's picture is ready, type 2 its
 * content changed and the picture must be made again. The slide id is -2 when making it failed.
 */
public class DrawableChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final int slideId;

	public DrawableChangeEvent(Object source, int type, int slideId) {
		super(source);
		this.type = type;
		this.slideId = slideId;
	}

	public int getType() {
		return type;
	}

	public int getSlideId() {
		return slideId;
	}

	/** The id the event is about: the slide id, or -2 for a failure. */
	public int getId() {
		return slideId;
	}
}
