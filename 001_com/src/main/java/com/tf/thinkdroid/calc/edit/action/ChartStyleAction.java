package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the styles of the selected chart (the chart format popup's page of its colours and lines).
 */
public final class ChartStyleAction extends ChartActionBase {

	public ChartStyleAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getChartShape() != null) {
			showOptions();
		}
	}
}
