package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.concurrent.ExportTask;

/**
 * An export of the document's pages as PNG images for the share handler; the subclasses say how
 * the images are shared (one zip, or each file).
 */
abstract class ImageExporter extends ExportTask {

	final WriteViewerShareHandler handler;

	ImageExporter(WriteViewerShareHandler handler) {
		this.handler = handler;
	}

	/** Publishes the share of pages done, in percent. */
	void onPageMade(int done, int total) {
		if (total > 0) {
			publishProgress(new Integer[] { Integer.valueOf(done * 100 / total) });
		}
	}
}
