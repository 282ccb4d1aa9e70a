package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Turns the notepad to the ink page of the picked slide (its index; the current slide without
 * one).
 */
public final class PageChangeAction extends ShowAction {

	public PageChangeAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		final int page = selected instanceof Integer ? ((Integer) selected).intValue()
				: getShowActivity().getSlideShowModel().position;
		notepad.onSlideChanged(page);
		return false;
	}
}
