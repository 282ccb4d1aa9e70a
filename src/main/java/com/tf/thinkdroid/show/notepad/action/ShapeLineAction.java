package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Sets the line of the notepad's shapes drawn from now on: the picked ARGB colour (an Integer)
 * or width (a Float).
 */
public final class ShapeLineAction extends ShowAction {

	public ShapeLineAction(ShowActivity activity, int actionId) {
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
			if (selected instanceof Integer) {
				notepad.currentShape.strokeColor = (Integer) selected;
			} else if (selected instanceof Float) {
				notepad.currentShape.strokeWidth = ((Float) selected).floatValue();
			}
		}
		return false;
	}
}
