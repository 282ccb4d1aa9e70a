/*
 * Inserts pictures chosen in a file picker. createPickIntent closes the popup and builds a
 * multi-image pick intent, and getImageUris reads the picked URIs back from the result.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public final class FilePickAction extends InsertPictureAction {
    public FilePickAction(TFActivity activity, int id) {
        // The id argument is ignored in favour of the file-manager id.
        super(activity, R.id.SHEET_INSERT_LINKED_PICTURE_FILE_MANAGER);
    }

    /**
     *
     * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#getImageUris(android.content.Intent)
     */
	@Override
	protected final List getImageUris(Intent intent) {
	    List<Uri> imageUris = null;

	    // Devices reporting multi-pick support return a parcelable list under selectedItems,
	    // unless the model name contains Nexus. Every other device returns one URI as the intent
	    // data.
	    if (DeviceFeatures.supportsMultiImagePick() && !Build.MODEL.contains("Nexus")) {
	        imageUris = intent.getParcelableArrayListExtra("selectedItems");
	    } else {
	        Uri imageUri = intent.getData();
	        // A result without data yields null, not an empty list.
	        if (imageUri == null) {
	            return imageUris;
	        }

	        imageUris = new ArrayList<Uri> ();
	        imageUris.add(imageUri);
	    }

		return imageUris;
	}

	/**
	 *
	 * @see com.tf.thinkdroid.calc.edit.action.InsertPictureAction#createPickIntent()
	 */
	@Override
	protected final Intent createPickIntent() {
    	getEditorActivity().getEditorViewController().dismissSpopup();
		return IntentUtils.createMultiImagePickIntent();
	}
}
