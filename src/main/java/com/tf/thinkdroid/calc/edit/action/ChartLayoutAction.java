package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the layouts of the selected chart (the chart format popup's page of its elements).
 */
public final class ChartLayoutAction extends ChartActionBase {

	public ChartLayoutAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getChartShape() != null) {
			showOptions();
		}
	}
}
