/*
 * Dialog dismiss listener that calls refreshAnnotation on the view once the dialog closes.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$25 implements android.content.DialogInterface.OnDismissListener {
	RenderView$25(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onDismiss(DialogInterface dialog) {
		renderView.refreshAnnotation();
	}

	final RenderView renderView;
}
