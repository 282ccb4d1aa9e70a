/*
 * Hands a pick on to another action: when the slide show has a notepad and the pick is an action
 * id, the activity's action with that id runs with a fresh context.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Runs the notepad action whose id is picked (an Integer), so one control can stand for the
 * notepad's actions.
 */
public final class ActionBinder extends ShowAction {

	public ActionBinder(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		// An id equal to this action's own is skipped, so the binder never calls itself again in a
		// loop.
		if (selected instanceof Integer && ((Integer) selected).intValue() != getActionID()) {
			final ActionEventUtils action = getShowActivity().getAction(((Integer) selected).intValue());
			if (action != null) {
				action.action(new ActionContext());
			}
		}
		return false;
	}
}
