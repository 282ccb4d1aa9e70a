package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * The button of the gallery's second control row: it runs the gallery's action with the entries
 * checked, then goes back to picking one.
 */
final class GalleryPlainButton extends GalleryActionButton {

	GalleryPlainButton(GalleryItem owner, Context context, int iconResId, int actionId, String description) {
		super(owner, context, iconResId, actionId, description);
	}

	@Override
	protected void performAction() {
		if (owner.getMode() == GalleryItem$Mode.MULTI) {
			owner.performAction(0);
		}
		owner.resetToSingle();
	}
}
