package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The play button laid over a movie of a slide show, tied to the movie's object id; width and
 * height are those of its picture.
 */
final class PlayButton extends ImageButton {

	private final Object objectId;

	int width;

	int height;

	PlayButton(Context context, Object objectId) {
		super(context);
		this.objectId = objectId;
	}

	final Object getObjectId() {
		return objectId;
	}
}
