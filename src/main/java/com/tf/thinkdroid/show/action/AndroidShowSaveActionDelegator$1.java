package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowEditorActivity;

final class AndroidShowSaveActionDelegator$1 implements Runnable {
	final AndroidShowSaveActionDelegator delegator;
	final ShowEditorActivity activity;

	AndroidShowSaveActionDelegator$1(AndroidShowSaveActionDelegator delegator, ShowEditorActivity activity) {
		this.delegator = delegator;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Refreshes the editor's slide settings; exceptions are printed and dropped so none
		// escapes run.
		try {
			activity.onSlideSettingsChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
