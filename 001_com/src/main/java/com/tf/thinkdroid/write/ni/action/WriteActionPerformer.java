package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Runs the popup items of a word processor screen through its action manager, which knows the
 * screen's action ids (the screen keeps no action objects of its own).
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
}
