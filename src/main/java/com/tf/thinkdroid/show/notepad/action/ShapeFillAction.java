package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Sets the fill colour of the notepad's shapes drawn from now on (the picked ARGB Integer; none
 * without one).
 */
public final class ShapeFillAction extends ShowAction {

	public ShapeFillAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		if (notepad.currentShape != null) {
			notepad.currentShape.fillColor = selected instanceof Integer ? (Integer) selected : null;
		}
		return false;
	}
}
