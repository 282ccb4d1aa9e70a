package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Finishes the action mode.
 */
public final class FinishActionModeAction extends ShowAction {

	/**
	 * {@link FinishActionModeAction}'s constructor.
	 * 
	 * @param activity the ShowActivity that this Action reside in
	 */
	public FinishActionModeAction(ShowActivity activity, int actionID) {
		// The actionID argument is ignored; R.id.finish_actionmode is always used.
		super(activity, R.id.finish_actionmode);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		ShowActivity activity = getActivity();
		// The action registered under R.id.modeless_check must be an ActionModeAction, or this
		// cast fails.
		ActionModeAction action = (ActionModeAction) activity.getAction(R.id.modeless_check);
		action.finishActionMode();
		// Base handling runs only after the action mode has been finished.
		return super.handleExtra(context);
	}

}
