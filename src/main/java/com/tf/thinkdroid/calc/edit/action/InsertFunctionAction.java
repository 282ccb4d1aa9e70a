package com.tf.thinkdroid.calc.edit.action;

import java.util.Locale;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Writes a function into the cell being edited: the one the function list or the formula bar's
 * suggestions picked (the context's selected value, its name), or, without one, the function
 * list opens.
 */
public final class InsertFunctionAction extends CalcEditorAction {

	public InsertFunctionAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		Object selected = getExtraSelected(context);
		if (selected instanceof String && ((String) selected).length() > 0) {
			FunctionListAction.insertFunction(getEditorActivity(), ((String) selected).toUpperCase(Locale.ENGLISH));
		} else {
			FunctionListAction.showList(getEditorActivity());
		}
	}
}
