package com.tf.thinkdroid.show.action;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Starts the screen's action mode (the contextual bar over the action bar); its items run the
 * actions under their ids. FinishActionModeAction ends it through this action.
 */
public class ActionModeAction extends ShowAction implements ActionMode.Callback {

	public ActionModeAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected boolean handleExtra(ActionContext context) {
		ShowActivity activity = getShowActivity();
		// One action mode at a time.
		if (activity.actionMode == null) {
			activity.actionMode = activity.startActionMode(this);
		}
		return false;
	}

	/**
	 * Ends the action mode, if one is shown.
	 */
	public void finishActionMode() {
		getShowActivity().finishActionMode();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		ActionEventUtils action = getShowActivity().getAction(item.getItemId());
		if (action == null) {
			return false;
		}
		action.action(new ActionContext());
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		ShowActivity activity = getShowActivity();
		if (activity.actionMode == mode) {
			activity.actionMode = null;
		}
	}
}
