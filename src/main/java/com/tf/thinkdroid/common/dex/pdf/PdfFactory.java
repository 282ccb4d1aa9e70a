package com.tf.thinkdroid.common.dex.pdf;

import java.io.File;

/**
 * Makes PDF documents and their page writers.
 */
public final class PdfFactory {

	private PdfFactory() {
	}

	/** A document whose pages cover the rectangle (left, top, width, height) in points. */
	public static PdfDocument createDocument(float left, float top, float width, float height) {
		return new PdfDocument(width, height);
	}

	/** The writer of the document's pages; the file is "sheet.pdf" in the folder given. */
	public static PdfPageWriter createPageWriter(PdfDocument document, String outputDir) {
		File dir = new File(outputDir);
		dir.mkdirs();
		document.file = new File(dir, "sheet.pdf");
		return new PdfPageWriter(document);
	}
}
