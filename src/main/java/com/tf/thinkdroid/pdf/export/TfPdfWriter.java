package com.tf.thinkdroid.pdf.export;

/**
 * The native PDF writer of older devices. Its library is not part of this program: PDF export
 * goes through {@link PdfExportDocument} and Android's PDF support.
 */
public final class TfPdfWriter {

	private TfPdfWriter() {
	}

	/** Whether the native PDF library is loaded: never here. */
	public static boolean isLoadedPdfLib() {
		return false;
	}
}
