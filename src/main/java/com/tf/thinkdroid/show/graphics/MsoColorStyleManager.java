package com.tf.thinkdroid.show.graphics;

import android.content.Context;

/**
 * What a slide drawn away from the slide screen (thumbnails for the snapshot cache) is drawn
 * with: the context whose resources and display metrics the renderer uses.
 */
public class MsoColorStyleManager {

	private final Context context;

	public MsoColorStyleManager(Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}
}
