package com.tf.thinkdroid.manager.local;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the media store for the files-by-type list: after a change, and a short wait for more
 * (DelayTask), it checks whether the list needs reloading (RefreshCheckTask). A change while a
 * check is pending starts none.
 */
final class ContentChangeObserver extends ContentObserver {

	final AllFilesFragment fragment;
	private DelayTask pending;

	ContentChangeObserver(AllFilesFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (!fragment.isAdded() || fragment.currentFileType == -1) {
			return;
		}
		if (pending == null || pending.getStatus() == android.os.AsyncTask.Status.FINISHED) {
			pending = new DelayTask(this, (byte) 0);
			pending.execute(new Void[0]);
		}
	}
}
