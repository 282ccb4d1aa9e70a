package com.tf.thinkdroid.show.graphics;

import android.content.Context;

/**
 * The slide renderer the layout gallery draws its thumbnails with: every shape of the layout,
 * placeholders included.
 */
public class SlideRendererImpl extends SlideRenderer {

	public SlideRendererImpl(Context context) {
		super(context);
		drawAll = true;
	}
}
