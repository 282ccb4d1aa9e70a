package com.tf.thinkdroid.pdf.export;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A PDF being written page by page through the platform's PdfDocument: a page is opened with its
 * size in points, drawn on its canvas, ended, and the document is saved to a file.
 */
public class PdfExportDocument {
	private final PdfDocument document = new PdfDocument();
	private PdfDocument.Page page;
	private int pageCount;

	/** Opens a page of the size in points (1/72 inch). */
	public void newPage(int width, int height) {
		page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, ++pageCount).create());
	}

	public Canvas getCanvas() {
		return page != null ? page.getCanvas() : null;
	}

	public PdfDocument.Page getPage() {
		return page;
	}

	public PdfDocument getDocument() {
		return document;
	}

	/** Ends the open page; without one it does nothing. */
	public void endPage() {
		if (page != null) {
			document.finishPage(page);
			page = null;
		}
	}

	public void saveAsPdf(String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			document.writeTo(out);
		} finally {
			out.close();
		}
	}

	/** Lets go of the document. */
	public void finish() {
		document.close();
	}
}
