/*
 * Click listener for a choice dialog. Position 0 opens the color selector for outer's annotation
 * with mode 1, and any other position opens it with mode 2.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$15$3 implements android.content.DialogInterface.OnClickListener {
	RenderView$15$3(RenderView$15 outer) {
		this.outer = outer;
	}

	public final void onClick(DialogInterface dialog, int position) {
		if(position == 0)
			outer.renderView.showColorSelector(outer.annotation, 1);
		else
			outer.renderView.showColorSelector(outer.annotation, 2);
	}

	final RenderView$15 outer;
}
