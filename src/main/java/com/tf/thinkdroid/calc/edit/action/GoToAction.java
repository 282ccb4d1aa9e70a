package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Goes to a cell the user names: the viewer's command, under the editor's name.
 */
public final class GoToAction extends com.tf.thinkdroid.calc.action.GoToAction {

	public GoToAction(CalcViewerActivity activity, int actionID) {
		super(activity, actionID);
	}
}
