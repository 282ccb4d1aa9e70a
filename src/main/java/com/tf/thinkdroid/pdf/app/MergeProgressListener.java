package com.tf.thinkdroid.pdf.app;

/**
 * Told while PDFLib.mergePdfFiles merges PDF files into one: after each file, how many of them
 * are merged so far and how many there are.
 */
public interface MergeProgressListener {

	void onProgress(int progress, int total);
}
