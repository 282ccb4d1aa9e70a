package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.TaskAdapter;

/**
 * Counts a background task among the tasks working on an open presentation, from its start to
 * its end or cancellation.
 */
public final class DocumentTaskListener extends TaskAdapter {

	private final DocumentHolder holder;

	public DocumentTaskListener(DocumentHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onPreExecute() {
		holder.runningTasks++;
	}

	@Override
	public void onPostExecute(Object result) {
		holder.runningTasks--;
	}

	@Override
	public void onCancelled() {
		holder.runningTasks--;
	}
}
