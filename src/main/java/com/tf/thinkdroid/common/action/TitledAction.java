package com.tf.thinkdroid.common.action;

import java.io.File;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sends the screen's document (its file, else the data it was opened with) to the app the user
 * picks in the share chooser, which bears the command's title.
 */
public abstract class TitledAction extends ActionEventUtils {

	public TitledAction(ActionFrameWorkActivity activity, int actionId) {
		super(activity, actionId);
	}

	/** The title of the chooser. */
	protected abstract String getTitle();

	@Override
	protected void doIt(ActionContext context) {
		ActionFrameWorkActivity activity = getActivity();
		ActivityContextUtils document = activity instanceof TFActivity ? ((TFActivity) activity).getDocumentContext() : null;
		Uri uri = document != null && document.getFilePath() != null ? Uri.fromFile(new File(document.getFilePath()))
				: activity.getIntent().getData();
		if (uri == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		String type = document != null && document.getMimeType() != null ? document.getMimeType() : activity.getIntent().getType();
		send.setType(type != null ? type : "application/octet-stream");
		send.putExtra(Intent.EXTRA_STREAM, uri);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(Intent.createChooser(send, getTitle()));
		} catch (ActivityNotFoundException e) {
			// no app takes the file: nothing is sent
		}
	}
}
