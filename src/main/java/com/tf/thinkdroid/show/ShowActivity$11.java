/*
 * Thread started by startDocumentInfoRefresh that refreshes the snapshot manager's document info
 * off the UI thread; failures are printed, not rethrown.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$11 extends Thread {
	final ShowActivity owner;
	final ShowActivity activity;

	ShowActivity$11(ShowActivity owner, ShowActivity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			SlideSnapshotManager.getInstance()
					.refreshDocumentInfo(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
