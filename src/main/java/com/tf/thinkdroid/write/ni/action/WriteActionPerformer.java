package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Runs the popup items of a word processor screen through its action manager, which knows the
 * screen's action ids (the screen keeps no action objects of its own). When the document view's
 * bounds changed (the screen was resized with the caret in the text), the page it showed is
 * brought back.
 */
public class WriteActionPerformer extends ActionPerformer {

	@Override
	public void performActionWithExtras(ActionFrameWorkActivity activity, int actionId, Object extras) {
		if (activity instanceof AbstractWriteActivity) {
			IWriteActionManager manager = ((AbstractWriteActivity) activity).getWriteActionManager();
			if (manager != null) {
				manager.performAction(actionId, extras);
			}
			return;
		}
		super.performActionWithExtras(activity, actionId, extras);
	}

	@Override
	public void performAction(Activity activity, String[] keys, Object value) {
		if (!(activity instanceof AbstractWriteActivity) || keys == null) {
			return;
		}
		AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
		for (String key : keys) {
			if ("bounds".equals(key) && value instanceof Integer) {
				writeActivity.getWriteInterface().changePage(writeActivity.getDocId(), ((Integer) value).intValue());
				View writeView = writeActivity.getWriteView();
				if (writeView != null) {
					writeView.invalidate();
				}
			}
		}
	}
}
