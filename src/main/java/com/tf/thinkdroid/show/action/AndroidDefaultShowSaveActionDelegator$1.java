package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

final class AndroidDefaultShowSaveActionDelegator$1 implements Runnable {
	final AndroidDefaultShowSaveActionDelegator this$0;
	final ShowActivity val$activity;

	AndroidDefaultShowSaveActionDelegator$1(AndroidDefaultShowSaveActionDelegator arg1, ShowActivity arg2) {
		this.this$0 = arg1;
		this.val$activity = arg2;
	}

	@Override
	public final void run() {
		// Refreshes slide settings and the presentation on the activity; exceptions are printed
		// and dropped so none escapes run.
		try {
			val$activity.onSlideSettingsChanged();
			val$activity.onPresentationChanged(true);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
