package com.tf.thinkdroid.common.spopup;

import android.app.Activity;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * Runs the screen's action behind a popup item, with the value the item carries.
 */
public class ActionPerformer {

	/** Runs the action with the given extras as its selected value. */
	public void performActionWithExtras(ActionFrameWorkActivity activity, int actionId, Object extras) {
		ActionEventUtils action = activity.getAction(actionId);
		if (action == null) {
			return;
		}
		ActionContext context = new ActionContext();
		ActionEventUtils.setExtraSelected(context, extras);
		action.action(context);
	}

	public void performActionWithExtras(ActionFrameWorkActivity activity, Object extras, int actionId) {
		performActionWithExtras(activity, actionId, extras);
	}

	/** Runs the action with the value picked in a table size input (rows, then columns). */
	public void performTableInputAction(Activity activity, int actionId, int[] value) {
		if (activity instanceof ActionFrameWorkActivity) {
			performActionWithExtras((ActionFrameWorkActivity) activity, actionId, value);
		}
	}

	/**
	 * Tells the performer that the named states of the screen's document view changed (e.g.
	 * "bounds" after the view was resized), with their new value (e.g. the page shown). The
	 * screen's own performer brings its popups and selection up to date; this one keeps none.
	 */
	public void performAction(Activity activity, String[] keys, Object value) {
	}

	/** Enables a popup item's view when its action is there to run. */
	public void updateEnabledItem(View itemView, Activity activity) {
		if (activity instanceof ActionFrameWorkActivity && itemView.getId() != View.NO_ID) {
			itemView.setEnabled(((ActionFrameWorkActivity) activity).getAction(itemView.getId()) != null);
		}
	}
}
