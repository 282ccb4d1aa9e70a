package com.tf.thinkdroid.show.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

import java.awt.Dimension;

/**
 * The drawing of one slide at the storage's bitmap size: the slide is drawn (recorded) into a
 * picture through the buffer's canvas, and the recorded picture is what the views draw. The key
 * tells the slide size kind it was obtained for; the pool reuses pictures between slides.
 */
public final class SlidePicture {

	/** The canvas a recording draws into; its canvas is null while nothing is recorded. */
	public static final class Buffer {
		public Canvas canvas;
	}

	/** A bitmap made from the picture, for views that draw bitmaps. */
	public static final class RenderedImage {
		public Bitmap bitmap;

		public RenderedImage(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public final void release() {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}

	public final Buffer buffer = new Buffer();

	public RenderedImage renderedImage;

	private final Dimension size;

	private Picture picture;

	private Picture recording;

	private String key;

	public SlidePicture(Dimension size) {
		this.size = new Dimension(size);
		beginRecording();
	}

	public final String getKey() {
		return key;
	}

	/** Takes the picture for a new slide drawing: a fresh recording is started. */
	public final void setKey(String key) {
		this.key = key;
		beginRecording();
	}

	public final Dimension getSize() {
		return size;
	}

	/** The last recorded drawing, or null before the first recording has ended. */
	public final Picture getPicture() {
		return picture;
	}

	/** Ends the recording: what was drawn on the buffer's canvas becomes the picture. */
	public final void endRecording() {
		if (recording != null) {
			recording.endRecording();
			picture = recording;
			recording = null;
		}
		buffer.canvas = null;
	}

	/** A bitmap of the picture, made once and kept until the picture goes back to the pool. */
	public final Bitmap getBitmap() {
		if (renderedImage == null && picture != null && size.width > 0 && size.height > 0) {
			Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawPicture(picture);
			renderedImage = new RenderedImage(bitmap);
		}
		return renderedImage == null ? null : renderedImage.bitmap;
	}

	private void beginRecording() {
		recording = new Picture();
		buffer.canvas = recording.beginRecording(Math.max(size.width, 1), Math.max(size.height, 1));
	}
}
