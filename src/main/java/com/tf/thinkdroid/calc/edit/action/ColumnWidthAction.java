/*
 * Picks its controls by mode and runs the column width work on a ColumnWidthTask, which reads the
 * mode back. Modes 1 and 2 attach two controllers, mode 0 only one.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ColumnWidthAction extends CalcEditorAction {

	// 0: 선택한 값으로 너비 지정, 1: 너비 편집, 2: 자동 맞춤
	int mode;

	public ColumnWidthAction(TFActivity activity, int actionID, int mode, ActionController appController) {
		super(activity, actionID);
		this.mode = mode;
		if (mode == 1) {
			controls = new CalcCtrlBase[] {
					appController.get(15),
					appController.get(20) };
		} else if (mode == 2) {
			controls = new CalcCtrlBase[] {
					appController.get(14),
					appController.get(20) };
		} else if (mode == 0) {
			controls = new CalcCtrlBase[] {
					appController.get(20) };
		}
		attachControls();
	}

	@Override
	protected final void doIt(ActionContext actionContext) {

		// A new task is built for each run, as an AsyncTask instance can be executed only once.
		ColumnWidthTask task = new ColumnWidthTask(this);
		task.execute(new ActionContext[] { actionContext });

	}
}
