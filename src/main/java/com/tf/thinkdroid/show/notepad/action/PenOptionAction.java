/*
 * Stores a picked width in the notepad's per-pen width table for the current touch mode, and on
 * the shape being drawn, if any.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Sets the width of the notepad pen's strokes (the picked width, in pixels) for the pen in use.
 */
public final class PenOptionAction extends ShowAction {

	public PenOptionAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		final Object selected = getExtraSelected(context);
		// Any Number is taken, so an Integer pick works as well as a Float.
		if (selected instanceof Number) {
			final float width = ((Number) selected).floatValue();
			final int mode = notepad.touchHandler.getMode();
			// Modes 1 to penWidths.length write penWidths[mode - 1], so mode 2 writes
			// penWidths[1]; erase mode 0 and any mode past the table leave it alone.
			if (mode >= 1 && mode <= notepad.penWidths.length) {
				notepad.penWidths[mode - 1] = width;
			}
			if (notepad.currentShape != null) {
				notepad.currentShape.strokeWidth = width;
			}
		}
		return false;
	}
}
