/*
 * Inserts a photo taken with the camera. createPickIntent first reserves an empty MediaStore image
 * row, stores its URI in imageUri and hands that URI to the capture intent. When the camera
 * returns, getImageUris reports that single URI for insertion. insertPictures then broadcasts
 * media-scan requests for external storage, and cleanUp deletes the reserved row through
 * MediaScanHelper.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CameraCaptureAction extends InsertPictureAction {
	/**
	 * Set by createPickIntent; it stays null if that method has not run or if the content
	 * resolver's insert returned no row.
	 */
	private Uri imageUri;

	public CameraCaptureAction(TFActivity activity, int id) {
		// The id argument is ignored, so the action always registers under the camera-capture id.
		super(activity, R.id.SHEET_INSERT_LINKED_PICTURE_CAMERA_CAPTURE);
	}

	/**
	 *
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#getImageUris(android.content.Intent)
	 */
	@Override
	protected List getImageUris(Intent intent) {
		List<Uri> imageUris = null;

		// With no reserved row there is nothing to insert, and the caller gets null rather than an
		// empty list.
		if (imageUri == null) {
			return imageUris;
		}

		imageUris = new ArrayList<Uri> ();
		imageUris.add(imageUri);

		return imageUris;
	}

	/**
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#cleanUp()
	 */
	@Override
	protected void cleanUp() {
		if ((imageUri != null) ) {
		    MediaScanHelper.deleteUri(getEditorActivity(), imageUri);
		}
	}

	/**
	 *
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#insertPictures(com.tf.thinkdroid.common.app.ActionContext)
	 */
	@Override
	protected void insertPictures(ActionContext actionContext) {
		super.insertPictures(actionContext);

		// Both broadcasts carry the external storage root as a file URI, which asks for a rescan
		// under two different intent actions.
		Uri fileUri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath());
		getEditorActivity().sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", fileUri));
		getEditorActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCAN", fileUri));
	}

	/**
	 *
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#createPickIntent()
	 */
	@Override
	protected Intent createPickIntent() {
		CalcEditorActivity activity = getEditorActivity();
		activity.getEditorViewController().dismissSpopup();
		ContentValues values = new ContentValues();
        // The title is the current local time to the second plus .jpg, in the form
        // yyyyMMddHHmmss.jpg, which gives 14 digits before the extension.
        values.put(MediaStore.Images.Media.TITLE, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		// The camera writes into this row, and getImageUris reads this kept URI instead of the
		// result intent.
		imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return IntentUtils.createImageCaptureIntent(imageUri);
	}
}
