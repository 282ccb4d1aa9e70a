package com.tf.thinkdroid.common.dex.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The canvas of a PDF page: what is drawn on it goes onto the page when it is finished.
 */
public class PdfCanvas extends Canvas {

	private final Canvas page;
	private final Bitmap drawn;

	PdfCanvas(Canvas page, int width, int height) {
		this(page, Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
	}

	private PdfCanvas(Canvas page, Bitmap drawn) {
		super(drawn);
		this.page = page;
		this.drawn = drawn;
	}

	/** Puts what was drawn onto the page. */
	public void finish() {
		page.drawBitmap(drawn, 0, 0, null);
		drawn.recycle();
	}
}
