package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

/**
 * "No" of the save-ink question: the ink drawn in the slide show is dropped.
 */
final class SaveInkCancelListener implements DialogInterface.OnClickListener {
	final SaveInkAction owner;

	SaveInkCancelListener(SaveInkAction owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.discardInkShapes();
	}
}
