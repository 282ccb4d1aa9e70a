package com.tf.thinkdroid.common.dex.pdf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A PDF file being written, its pages all of one size (in points): open, then a page at a time
 * through its page writer, then closed, which writes the file.
 */
public class PdfDocument {

	final float width;
	final float height;
	File file;
	android.graphics.pdf.PdfDocument document;
	android.graphics.pdf.PdfDocument.Page page;

	PdfDocument(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void open() {
		document = new android.graphics.pdf.PdfDocument();
	}

	/** Ends the page being written. */
	public void endPage() {
		if (page != null) {
			document.finishPage(page);
			page = null;
		}
	}

	/** Writes the file and lets the document go. */
	public void close() {
		endPage();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				document.writeTo(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the file is not written
			throw new RuntimeException(e);
		} finally {
			document.close();
		}
	}
}
