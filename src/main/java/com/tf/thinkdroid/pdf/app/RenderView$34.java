/*
 * Drives a progress dialog and result toasts from message codes. Code 1 creates an indeterminate
 * dialog, 2 switches it to a 0 to 100 bar, and 3 updates the percentage. Codes 4 and 5 may dismiss
 * the dialog and show a message, and 6 dismisses it with a done toast. Every code except 1 works
 * on the dialog stored by code 1, so code 1 must come first.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.text.NumberFormat;

final class RenderView$34 extends Handler {
	RenderView$34(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Resources resources = renderView.activity.getResources();
		if(message.what == 1)
			progressDialog = ProgressDialog.show(renderView.activity, resources.getString(R.string.pdf_viewer_title), resources.getString(R.string.pdf_please_wait), true, false);
		else if(message.what == 2) {
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setMessage(resources.getString(R.string.pdf_progress));
			progressDialog.setProgress(0);
		} else if(message.what == 3) {
			// arg1 is a percent from 0 to 100, divided by 100 for the percent formatter. For
			// example, arg1 42 becomes 0.42 and is shown as 42%.
			progressDialog.setMessage((new StringBuilder()).append(resources.getString(R.string.pdf_progress)).append(NumberFormat.getPercentInstance().format((float)message.arg1 / 100F)).toString());
			progressDialog.setProgress(message.arg1);
		} else if(message.what == 4) {
			// Only an arg1 of 1 dismisses the dialog; arg2 must be a string resource id for the
			// toast.
			if(message.arg1 == 1)
				progressDialog.dismiss();
			Toast.makeText(renderView.activity, resources.getString(message.arg2), Toast.LENGTH_SHORT).show();
		} else if(message.what == 5) {
			if(message.arg1 == 1)
				progressDialog.dismiss();
			Toast.makeText(renderView.activity, resources.getString(R.string.pdf_cancelled), Toast.LENGTH_SHORT).show();
		} else if(message.what == 6) {
			progressDialog.dismiss();
			Toast.makeText(renderView.activity, resources.getString(R.string.pdf_work_done), Toast.LENGTH_SHORT).show();
		}
	}

	final RenderView renderView;
	/**
	 * Null until message 1 creates it; every later message reuses the same instance.
	 */
	private ProgressDialog progressDialog;
}
