package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.HideAllCommentsAction;

/**
 * Hides the comments of the sheets, or shows them again: the viewer's command, under the
 * editor's name.
 */
public final class CommentsVisibilityAction extends HideAllCommentsAction {

	public CommentsVisibilityAction(CalcViewerActivity activity, int actionID) {
		super(activity, actionID);
	}
}
