package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Runs a job of a write screen off the UI thread, then its follow-up on the UI thread.
 */
public final class WriteAsyncTaskUtils {

	private static final String TAG = "WriteAsyncTaskUtils";

	private WriteAsyncTaskUtils() {
	}

	/**
	 * Runs job on a background thread, with a progress dialog showing the message while it runs
	 * (no dialog for an empty or null message), then postJob on the UI thread.
	 */
	public static void doAsyncTaskJobWithBackgroundThread(AbstractWriteActivity activity, String message,
			Runnable job, Runnable postJob) {
		doAsyncTaskJobWithBackgroundThread(activity, message, job, postJob, true);
	}

	/**
	 * @param showProgress whether a progress dialog with the message shows while the job runs
	 */
	public static void doAsyncTaskJobWithBackgroundThread(final AbstractWriteActivity activity, String message,
			final Runnable job, final Runnable postJob, boolean showProgress) {
		final ProgressDialog dialog;
		if (showProgress && message != null && message.length() > 0 && !activity.isFinishing()) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(message);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog = null;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (job != null) {
						job.run();
					}
				} catch (RuntimeException e) {
					Log.e(TAG, "background job", e);
				} finally {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
								dialog.dismiss();
							}
							if (postJob != null && !activity.isFinishing()) {
								postJob.run();
							}
						}
					});
				}
			}
		}, TAG);
		thread.start();
	}
}
