package com.tf.thinkdroid.show.view;

import android.graphics.Bitmap;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.graphics.ShowGraphicsContext;

/**
 * Makes the bitmap of a slide for the screens that show or share slide images.
 */
public final class SlideBitmapFactory {

	private SlideBitmapFactory() {
	}

	/** The slide drawn into a new bitmap of the size; null when it cannot be drawn. */
	public static Bitmap createSlideBitmap(ShowActivity activity, ShowGraphicsContext graphics,
			Slide slide, int width, int height) {
		if (slide == null) {
			return null;
		}
		if (slide.empty) {
			slide.loadContent();
		}
		return ThumbnailRenderer.render(activity, slide, width, height, Bitmap.Config.ARGB_8888);
	}
}
