package com.tf.thinkdroid.common.dex.pdf;

import android.graphics.Canvas;

/**
 * Writes the pages of a PDF document: each page begun gives a canvas to draw it on.
 */
public class PdfPageWriter {

	private final PdfDocument document;

	PdfPageWriter(PdfDocument document) {
		this.document = document;
	}

	/**
	 * Begins a page of the document's size and gives its canvas, whose drawing (width by height)
	 * goes onto the page when it is finished. The transform (a, b, c, d, e, f) turns the PDF's
	 * upward space into the canvas' downward one, which the platform's pages already are.
	 */
	public Canvas beginPage(float a, float b, float c, float d, float e, float f, int width, int height,
			boolean clip, boolean transparent, float rotation) {
		document.endPage();
		int number = document.document.getPages().size() + 1;
		document.page = document.document.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(
				Math.max(1, Math.round(document.width)), Math.max(1, Math.round(document.height)), number).create());
		return new PdfCanvas(document.page.getCanvas(), width, height);
	}
}
