package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The viewer's action states: the options menu and action bar are read again from the document
 * whenever an action's state may have changed.
 */
public class WriteViewerStatusManager implements IWriteStatusManager {

	protected final AbstractWriteActivity activity;
	protected final WriteInterface writeInterface;

	public WriteViewerStatusManager(AbstractWriteActivity activity, WriteInterface writeInterface) {
		this.activity = activity;
		this.writeInterface = writeInterface;
	}

	@Override
	public void updateUIStatus(int actionId) {
		if (activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.invalidateOptionsMenu();
			}
		});
	}
}
