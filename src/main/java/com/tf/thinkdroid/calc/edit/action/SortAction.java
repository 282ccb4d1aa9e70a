package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The commands of the sheet tab's context menu: each of its ids runs the command registered under
 * the id with the same label, 2131297031 insert, 2131297030 copy, 2131297032 delete,
 * 2131297033 hide, 2131297034 unhide.
 */
public final class SortAction extends CalcEditorAction {

	private static final int[][] TARGETS = { { 2131297031, 2131296881 }, { 2131297030, 2131296882 },
			{ 2131297032, 2131296883 }, { 2131297033, 2131296884 }, { 2131297034, 2131296885 } };

	public SortAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		for (int[] target : TARGETS) {
			if (target[0] == getActionID()) {
				getEditorActivity().performAction(target[1], context);
				return;
			}
		}
	}
}
