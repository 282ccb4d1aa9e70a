/*
 * Opens the selected chart's options through showOptions when a chart shape is selected; with no
 * chart shape selected, the command does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the format popup of the selected chart.
 */
public final class ChartFormatAction extends ChartActionBase {

	public ChartFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getChartShape() != null) {
			showOptions();
		}
	}
}
