/*
 * Dialog dismiss listener that refreshes annotations only when the current gesture handler reports
 * work in progress.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$31 implements android.content.DialogInterface.OnDismissListener {
	RenderView$31(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onDismiss(DialogInterface dialog) {
		if(renderView.gestureHandler.isInProgress())
			renderView.refreshAnnotation();
	}

	final RenderView renderView;
}
