/*
 * Chooses the notepad's pen: the picked Integer, or else the style after the current touch mode,
 * going 1, 2, 3 and back to 1.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Picks the notepad's pen style (1 pencil, 2 pen, 3 marker); without a pick it goes on to the
 * next style.
 */
public final class PenStyleAction extends ShowAction {

	public PenStyleAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		int style;
		if (selected instanceof Integer) {
			style = ((Integer) selected).intValue();
		} else {
			final int mode = notepad.touchHandler.getMode();
			// Mode 1 gives 2 and mode 2 gives 3; mode 3 and any mode that is not a pen (0, 4, 6)
			// give 1.
			style = mode >= 1 && mode < 3 ? mode + 1 : 1;
		}
		notepad.selectPen(style);
		return false;
	}
}
