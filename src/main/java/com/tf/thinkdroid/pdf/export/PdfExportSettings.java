package com.tf.thinkdroid.pdf.export;

import android.content.Context;

/**
 * How pages are exported: whether the export makes a PDF (or page pictures), whether its pages take
 * the paper size of the document's page setup (they take the page's own size here), and whether
 * the PDF writer draws the headers and footers (the exporting task draws them here).
 */
public final class PdfExportSettings {

	private static volatile boolean usedForPdf;

	private PdfExportSettings() {
	}

	/** Readies the settings for an export from the application. */
	public static void init(Context context) {
		usedForPdf = false;
	}

	public static void setUsedForPdf(boolean pdf) {
		usedForPdf = pdf;
	}

	public static boolean isUsedForPdf() {
		return usedForPdf;
	}

	public static boolean usesPaperSize() {
		return false;
	}

	public static boolean isHeaderFooterHandled() {
		return false;
	}
}
