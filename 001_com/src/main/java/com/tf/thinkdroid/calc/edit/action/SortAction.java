package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The data commands of the context menu of a data list: each of its ids runs the command of the
 * data menu with the same label, 2131297031 sort, 2131297030 filter, 2131297032 fill series,
 * 2131297033 data validation, 2131297034 conditional formatting.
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
