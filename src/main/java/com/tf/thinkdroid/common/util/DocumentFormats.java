/*
 * Sorts a file extension into one program by looking it up, ignoring case, in the extension lists
 * of ProductUtils; "txt" is kept out of the word-processor group, so a plain text file is never a
 * word document.
 */
package com.tf.thinkdroid.common.util;

/**
 * Which program a file extension belongs to.
 */
public final class DocumentFormats {

	private static boolean in(String[] list, String extension) {
		// A null extension belongs to no program.
		if (extension == null) return false;
		for (String e : list) {
			if (e.equalsIgnoreCase(extension)) return true;
		}
		return false;
	}

	public static boolean isWordDocument(String extension) {
		return in(ProductUtils.writeExtensions, extension) && !isTextDocument(extension);
	}

	public static boolean isSpreadsheet(String extension) {
		return in(ProductUtils.calcExtensions, extension);
	}

	public static boolean isPresentation(String extension) {
		return in(ProductUtils.presentationExtensions, extension);
	}

	public static boolean isPdf(String extension) {
		return in(ProductUtils.pdfExtensions, extension);
	}

	public static boolean isTextDocument(String extension) {
		return "txt".equalsIgnoreCase(extension);
	}
}
