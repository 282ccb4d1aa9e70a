/*
 * Runs the launcher's copyContentToFile on a background thread while the progress dialog shows.
 * Then, on the main thread, it dismisses the dialog and either routes the activity's current
 * intent through handleIntent or posts the alert dialog with an error message.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Copies a content document into the launcher's working folder off the main thread, showing
 * progress, then routes the intent for the copy.
 */
final class IntentLoader extends AsyncTask<Boolean, Void, Boolean> {
	private final TFLauncherActivity activity;
	private final ProgressDialog progressDialog;
	private final Handler handler;

	IntentLoader(TFLauncherActivity activity, ProgressDialog progressDialog, Handler handler) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Boolean... needToCopy) {
		// Only the first argument is read, so execute must be given at least one Boolean.
		return activity.copyContentToFile(needToCopy[0]);
	}

	@Override
	protected void onPostExecute(Boolean copied) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The alert is shown both when the copy failed and when the activity has no intent.
		if (copied.booleanValue() && activity.getIntent() != null) {
			activity.handleIntent(activity.getIntent());
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					activity.alertDialog.setMessage(activity.getString(R.string.f_uninstalllauncher_));
					activity.alertDialog.show();
				}
			});
		}
	}
}
