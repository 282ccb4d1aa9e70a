package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Starts editing the selected chart: the chart format popup, whose pages change its elements,
 * opens over it.
 */
public final class ChartEditAction extends ChartActionBase {

	public ChartEditAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getChartShape() != null || getChartDoc() != null) {
			showOptions();
		}
	}
}
