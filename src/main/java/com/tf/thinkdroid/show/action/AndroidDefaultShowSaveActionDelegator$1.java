package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

final class AndroidDefaultShowSaveActionDelegator$1 implements Runnable {
	final AndroidDefaultShowSaveActionDelegator delegator;
	final ShowActivity activity;

	AndroidDefaultShowSaveActionDelegator$1(AndroidDefaultShowSaveActionDelegator delegator, ShowActivity activity) {
		this.delegator = delegator;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Refreshes slide settings and the presentation on the activity; exceptions are printed
		// and dropped so none escapes run.
		try {
			activity.onSlideSettingsChanged();
			activity.onPresentationChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
