package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowEditorActivity;

final class AndroidShowSaveActionDelegator$1 implements Runnable {
	final AndroidShowSaveActionDelegator this$0;
	final ShowEditorActivity val$activity;

	AndroidShowSaveActionDelegator$1(AndroidShowSaveActionDelegator arg1, ShowEditorActivity arg2) {
		this.this$0 = arg1;
		this.val$activity = arg2;
	}

	@Override
	public final void run() {
		// Refreshes the editor's slide settings; exceptions are printed and dropped so none
		// escapes run.
		try {
			val$activity.onSlideSettingsChanged();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
