package com.tf.thinkdroid.pdf.export;

/**
 * Whether a document is being exported to PDF now (a screen starting anew clears it).
 */
public final class PdfExportState {

	private static volatile boolean exporting;

	private PdfExportState() {
	}

	public static boolean isExporting() {
		return exporting;
	}

	public static void setExporting(boolean value) {
		exporting = value;
	}
}
