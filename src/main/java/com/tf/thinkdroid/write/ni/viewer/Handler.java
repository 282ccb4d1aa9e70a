package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.concurrent.TaskListener;

/**
 * Shows an export of the share handler on its progress dialog: the dialog opens when the export
 * starts, follows the progress it publishes and closes when it ends or is cancelled.
 */
class Handler implements TaskListener {

	private final WriteViewerShareHandler owner;

	/** the export publishes no progress, the dialog only turns */
	private final boolean indeterminate;

	Handler(WriteViewerShareHandler owner, boolean indeterminate) {
		this.owner = owner;
		this.indeterminate = indeterminate;
	}

	@Override
	public void onPreExecute() {
		if (owner.activity.isFinishing()) {
			return;
		}
		owner.mProgressDialog.setIndeterminate(indeterminate);
		owner.mProgressDialog.setProgress(0);
		owner.mProgressDialog.show();
	}

	@Override
	public void onProgressUpdate(Object[] values) {
		if (!indeterminate && values != null && values.length > 0 && values[0] instanceof Integer) {
			owner.mProgressDialog.setProgress(((Integer) values[0]).intValue());
		}
	}

	@Override
	public void onPostExecute(Object result) {
		dismiss();
	}

	@Override
	public void onCancelled() {
		dismiss();
	}

	private void dismiss() {
		if (owner.mProgressDialog.isShowing() && !owner.activity.isDestroyed()) {
			owner.mProgressDialog.dismiss();
		}
	}
}
