/*
 * Moves the last stroke off the list UndoAction keeps for this notepad and page list back onto the
 * end of the page, then updates the notepad's mode.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts back on the current page of the slide show notepad the stroke UndoAction took back last.
 */
public final class RedoAction extends ShowAction {

	public RedoAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null || notepad.shapes == null) {
			return false;
		}
		final List page = notepad.shapes;
		// The list is found by the page list's identity, so strokes taken from a different page
		// list are not put back here.
		final ArrayList undone = UndoAction.undoneOf(notepad, page);
		// Locks the page as UndoAction does, so an undo and a redo on the same page cannot
		// interleave.
		synchronized (page) {
			if (undone.isEmpty()) {
				return false;
			}
			page.add(undone.remove(undone.size() - 1));
		}
		notepad.updateMode();
		return false;
	}
}
