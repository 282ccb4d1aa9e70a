package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

/**
 * "Yes" of the save-ink question: the ink drawn in the slide show is stored into the slides.
 */
final class SaveInkConfirmListener implements DialogInterface.OnClickListener {
	final SaveInkAction owner;

	SaveInkConfirmListener(SaveInkAction owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.saveInkShapes();
	}
}
