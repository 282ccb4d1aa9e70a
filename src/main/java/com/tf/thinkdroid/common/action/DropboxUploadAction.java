package com.tf.thinkdroid.common.action;

import java.io.File;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * Hands the document's saved file to the Dropbox app (com.dropbox.android), which uploads it.
 * The screens offer it only when that app is installed and signed in.
 */
public class DropboxUploadAction extends ActionEventUtils {

	static final String DROPBOX_PACKAGE = "com.dropbox.android";

	public DropboxUploadAction(ActionFrameWorkActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		ActionFrameWorkActivity activity = getActivity();
		ActivityContextUtils document = activity instanceof com.tf.thinkdroid.common.app.TFActivity
				? ((com.tf.thinkdroid.common.app.TFActivity) activity).getDocumentContext() : null;
		String path = document == null ? null : document.getFilePath();
		if (path == null || !new File(path).isFile()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(DROPBOX_PACKAGE);
		intent.setType(document.getMimeType() != null ? document.getMimeType() : "application/octet-stream");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the app was removed since the screen looked for it
		}
	}
}
