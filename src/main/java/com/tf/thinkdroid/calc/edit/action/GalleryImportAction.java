/*
 * Inserts pictures returned by a gallery import, whose result lists the image URIs under the
 * GalleryUri extra.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

public final class GalleryImportAction extends InsertPictureAction {
	public GalleryImportAction(TFActivity activity, int id) {
		super(activity, R.id.SHEET_INSERT_LINKED_PICTURE_GALLERY_IMPORT);
	}

	/**
	 *
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#getImageUris(android.content.Intent)
	 */
	@Override
	protected List getImageUris(Intent intent) {
		// This is null when the extra is absent.
		List<Uri> imageUris = intent.getParcelableArrayListExtra("GalleryUri");

		return imageUris;
	}

	/**
	 *
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#handleResult(com.tf.thinkdroid.common.app.ActionContext)
	 */
	@Override
	protected final void handleResult(ActionContext context) {
		// Insertion happens only when getExtraSelected yields a value, and that value is passed on
		// as the context of the parent's insertPictures.
		if (this.getExtraSelected(context) != null) {
			super.insertPictures((ActionContext) this.getExtraSelected(context));
		}
	}
}
