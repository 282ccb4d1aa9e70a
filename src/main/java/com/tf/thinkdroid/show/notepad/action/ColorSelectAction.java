/*
 * Applies a picked colour to the notepad's pen and, while a shape is being drawn, to that shape's
 * stroke as well, so the shape in progress takes the new colour too.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Sets the colour the notepad's pen draws with (the picked colour, an ARGB Integer).
 */
public final class ColorSelectAction extends ShowAction {

	public ColorSelectAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		// A pick that is not an Integer, or no pick at all, changes nothing.
		if (selected instanceof Integer) {
			final int color = ((Integer) selected).intValue();
			notepad.setColor(color);
			if (notepad.currentShape != null) {
				notepad.currentShape.strokeColor = Integer.valueOf(color);
			}
		}
		return false;
	}
}
