/*
 * Supplies the intent that picks images and reads the chosen URIs back for InsertPictureAction,
 * which loads and places the pictures.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts pictures the user picks among the device's images on the sheet, at the active cell.
 */
public final class InsertImageAction extends InsertPictureAction {

	public InsertImageAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected List getImageUris(Intent intent) {
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = intent.getClipData();
		// A multiple pick arrives as ClipData, and items without a URI are skipped; only when
		// there is no ClipData is the single data URI used. An empty list makes the base class
		// insert nothing.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				if (clip.getItemAt(i).getUri() != null) {
					uris.add(clip.getItemAt(i).getUri());
				}
			}
		} else if (intent.getData() != null) {
			uris.add(intent.getData());
		}
		return uris;
	}

	@Override
	protected Intent createPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		return intent;
	}
}
