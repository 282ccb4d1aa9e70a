/*
 * Dialog dismiss listener that asks the outer object's RenderView to refresh annotations, however
 * the dialog was closed.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$15$2 implements android.content.DialogInterface.OnDismissListener {
	RenderView$15$2(RenderView$15 outer) {
		this.outer = outer;
	}

	public final void onDismiss(DialogInterface dialog) {
		outer.renderView.refreshAnnotation();
	}

	final RenderView$15 outer;
}
