/*
 * Empties the notepad's shapes when a notepad exists, then has the notepad update its mode.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

/**
 * Wipes the ink off the current slide's page of the slide show notepad.
 */
public final class ClearPageAction extends ShowAction {

	public ClearPageAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null) {
			return false;
		}
		notepad.clearShapes();
		// updateMode follows the change to the shapes, as in the undo and redo actions.
		notepad.updateMode();
		return false;
	}
}
