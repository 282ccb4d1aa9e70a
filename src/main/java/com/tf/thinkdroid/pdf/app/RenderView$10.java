/*
 * Runs on a separate thread to reload the current page's annotations from docState.engine into
 * searchResults. It requests a pdfUpdate when results exist and lastHit is not -1, then marks
 * docState dirty.
 */
package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

final class RenderView$10 extends Thread {
	RenderView$10(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void run() {
		try {
			Vector vector = renderView.docState.engine.getAnnotations(
					renderView.docState.pageIndex, renderView.docState.pageNo);
			renderView.searchResults.setResults(vector);
			if (renderView.searchResults.hasResults() && renderView.lastHit != -1)
				renderView.docState.pdfDoc.pdfUpdate(18, renderView.docState.pageNo);
			renderView.docState.dirty = true;
		} catch (Exception exception) {
		} catch (OutOfMemoryError e) {
		} finally {
			// The finally block runs even after a swallowed exception or OutOfMemoryError, so
			// postDeleteProgress is called on every path.
			renderView.postDeleteProgress(null);
		}
	}

	final RenderView renderView;
}
