/*
 * Dialog cancel listener that refreshes annotations through the outer object's RenderView, the
 * same call the dismiss listener makes.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$15$4 implements android.content.DialogInterface.OnCancelListener {
	RenderView$15$4(RenderView$15 outer) {
		this.outer = outer;
	}

	public final void onCancel(DialogInterface dialog) {
		outer.renderView.refreshAnnotation();
	}

	final RenderView$15 outer;
}
