package com.tf.thinkdroid.write.ni.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The progress dialog of the share handler's exports: cancelling it (back key) cancels the export
 * that runs, so nothing is shared.
 */
class ExportProgressDialog extends ProgressDialog implements DialogInterface.OnCancelListener {

	private final WriteViewerShareHandler handler;

	ExportProgressDialog(WriteViewerShareHandler handler, Context context, AbstractWriteActivity activity) {
		super(context);
		this.handler = handler;
		setOwnerActivity(activity);
		setOnCancelListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (handler.pdfExporter != null) {
			handler.pdfExporter.cancel();
		}
		if (handler.imageExporter != null) {
			handler.imageExporter.cancel(true);
		}
	}
}
