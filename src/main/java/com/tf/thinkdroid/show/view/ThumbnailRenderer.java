package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.ShowGraphicsContext;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.awt.Dimension;

/**
 * Draws a slide into a new bitmap of the given size: the slide, drawn in its own pixel size, is
 * scaled to fill the bitmap.
 */
public final class ThumbnailRenderer {

	private ThumbnailRenderer() {
	}

	public static Bitmap render(ShowGraphicsContext graphics, Slide slide, int width, int height,
			Bitmap.Config config) {
		return render(graphics.getContext(), slide, width, height, config);
	}

	public static Bitmap render(Context context, Slide slide, int width, int height,
			Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), config);
		bitmap.eraseColor(0xFFFFFFFF);
		Canvas canvas = new Canvas(bitmap);
		Dimension size = getSlidePixelSize(slide);
		if (size.width > 0 && size.height > 0) {
			canvas.scale(width / (float) size.width, height / (float) size.height);
		}
		new SlideRenderer(context).render(canvas, slide);
		return bitmap;
	}

	/**
	 * The slide's size in the renderer's pixels: the renderer draws shape bounds (EMU) through
	 * ShowUtils.dpToPx, so the page size (EMU) goes through it too.
	 */
	static Dimension getSlidePixelSize(Slide slide) {
		ShowDoc doc = slide.doc;
		if (doc == null || doc.getPageSetup() == null) {
			return new Dimension(0, 0);
		}
		Dimension size = doc.getPageSetup().getSlideSize();
		return new Dimension(Math.round(ShowUtils.dpToPx(size.width)),
				Math.round(ShowUtils.dpToPx(size.height)));
	}
}
