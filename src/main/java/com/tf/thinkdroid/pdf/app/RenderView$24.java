/*
 * Applies a picked value to one annotation. Mode 1 sets its color and saves that color for the
 * annotation's kind, and mode 2 sets its thickness. For any mode, the gesture handler is then
 * reset and the annotations are redrawn.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.Annotation;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;

final class RenderView$24 implements IntValueListener {
	RenderView$24(RenderView renderView, int mode, Annotation annotation) {
		this.renderView = renderView;
		this.mode = mode;
		this.annotation = annotation;
	}

	public final void onValue(int value) {
		if(mode == 1) {
			annotation.setColor(value);
			renderView.saveAnnotColor(annotation.getKind(), value);
		} else if(mode == 2) {
			annotation.setThickness(value);
			if(annotation instanceof TextAnnotation)
				DrawSettings.setHighlightColor(renderView.getContext(), value);
		}
		// The reset runs before the redraw, so the redraw reflects the changed annotation and not
		// stale handler state.
		renderView.gestureHandler.reset();
		renderView.redrawAnnotations();
	}

	final RenderView renderView;
	final int mode;
	final Annotation annotation;
}
