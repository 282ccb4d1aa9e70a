/*
 * Builds an ACTION_SEND intent for the open spreadsheet and shows the system chooser. The stream
 * is the book's file when its path is known, and otherwise the URI the activity was launched with.
 */
package com.tf.thinkdroid.calc.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionContext;

import java.io.File;

/**
 * Sends the document's file to the app the user picks.
 */
public class SendViaAction extends CalcControlledDialog {

	public SendViaAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		ActivityContextUtils documentContext = ActivityContextUtils.of(viewer.getBook());
		// This needs both a document context and a file path. Without either, it falls back to the
		// launch intent's data, and if that is null too the action stops.
		Uri uri = documentContext != null && documentContext.getFilePath() != null
				? Uri.fromFile(new File(documentContext.getFilePath())) : viewer.getIntent().getData();
		if (uri == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		// Uses the launch intent's MIME type when it has one, and application/vnd.ms-excel
		// otherwise.
		send.setType(viewer.getIntent().getType() != null ? viewer.getIntent().getType() : "application/vnd.ms-excel");
		send.putExtra(Intent.EXTRA_STREAM, uri);
		// Lets the receiving app read the URI passed in EXTRA_STREAM.
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			viewer.startActivity(Intent.createChooser(send, viewer.getString(R.string.ts_share)));
		} catch (ActivityNotFoundException e) {
			// If no activity can take the chooser, it shows a message built from the ts_share
			// string instead of failing.
			viewer.showMessage(viewer.getString(R.string.ts_share), false);
		}
	}
}
