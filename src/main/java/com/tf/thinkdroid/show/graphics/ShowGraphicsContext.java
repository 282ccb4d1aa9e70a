package com.tf.thinkdroid.show.graphics;

import android.content.Context;

/**
 * The drawing context the slide screen hands the thumbnail renderer: the screen, whose slide
 * renderer settings and bitmap storage the thumbnails share.
 */
public class ShowGraphicsContext {

	private final Context context;

	public ShowGraphicsContext(Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	/** A renderer for one thumbnail. */
	public final SlideRenderer createRenderer() {
		return new SlideRenderer(context);
	}
}
