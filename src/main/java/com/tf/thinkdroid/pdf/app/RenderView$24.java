package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.Annotation;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;

final class RenderView$24 implements IntValueListener {
	RenderView$24(RenderView renderView, int mode, Annotation annotation) {
		this.renderView = renderView;
		this.mode = mode;
		this.annotation = annotation;
	}

	/**
	 * Mode 1 sets the color and saves it for the annotation's kind, and mode 2 sets thickness. Any
	 * mode resets and redraws.
	 */
	public final void onValue(int i) {
		if(mode == 1) {
			annotation.setColor(i);
			renderView.saveAnnotColor(annotation.getKind(), i);
		} else if(mode == 2) {
			annotation.setThickness(i);
			if(annotation instanceof TextAnnotation)
				DrawSettings.setHighlightColor(renderView.getContext(), i);
		}
		renderView.gestureHandler.reset();
		renderView.redrawAnnotations();
	}

	final RenderView renderView;
	final int mode;
	final Annotation annotation;
}
