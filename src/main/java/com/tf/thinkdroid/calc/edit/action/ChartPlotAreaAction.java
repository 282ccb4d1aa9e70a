package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the options of the plot area of the selected chart (the chart format popup's page of them,
 * whose entries are commands of their own).
 */
public final class ChartPlotAreaAction extends ChartActionBase {

	public ChartPlotAreaAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, controller);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getChartShape() != null) {
			showOptions();
		}
	}
}
