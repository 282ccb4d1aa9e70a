package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Puts the notepad into the picked touch mode (0 erases, 1 to 3 draw with the pens, 4 lets
 * touches turn pages, 5 draws strokes that fade, 6 moves the pointer); the first pen without one.
 */
public final class PenModeAction extends ShowAction {

	public PenModeAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		notepad.selectPen(selected instanceof Integer ? ((Integer) selected).intValue() : 1);
		return false;
	}
}
