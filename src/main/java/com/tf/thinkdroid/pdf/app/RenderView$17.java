/*
 * Handles the ink popup actions on the stroke list of the current InkTool. Done turns the strokes
 * into a markup, undo removes the last stroke, and cancel resets the tool. The bar is hidden
 * before any action runs.
 */
package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

final class RenderView$17 implements ActionListener {
	RenderView$17(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onAction(int id, String name) {
		renderView.hidePopupBar ();
		// The cast requires gestureHandler to be an InkTool; any other handler throws
		// ClassCastException.
		Vector vector = ((InkTool) renderView.gestureHandler).strokes;
		if (name.equals ("done")) {
			// With no strokes, done only repaints and no markup is created.
			if (!vector.isEmpty()) {
				renderView.startMarkup (18, renderView.resources.getString(
						R.string.pdf_ink), null, DrawSettings.getDefaultColor(renderView.getContext()));
				renderView.refreshAnnotation();
			}
			renderView.invalidate();
		} else if (name.equals ("undo")) {
			if (!vector.isEmpty()) {
				vector.removeElementAt(vector.size() - 1);
				renderView.invalidate();
				// Undoing the only stroke, so the size goes from 1 to 0, repaints but skips
				// refreshAnnotation.
				if (!vector.isEmpty())
					renderView.refreshAnnotation();
			}
		} else if (name.equals ("cancel")) {
			renderView.resetTool (false);
			renderView.invalidate();
		}
	}

	final RenderView renderView;
}
