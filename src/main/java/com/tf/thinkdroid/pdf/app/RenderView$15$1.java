/*
 * Callback that copies the text it receives into the annotation held by outer.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$15$1 implements MessageCallback {
	RenderView$15$1(RenderView$15 outer) {
		this.outer = outer;
	}

	public final void onText(String text) {
		outer.annotation.setText(text);
	}

	final RenderView$15 outer;
}
