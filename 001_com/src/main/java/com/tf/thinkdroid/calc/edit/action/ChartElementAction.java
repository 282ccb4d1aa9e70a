package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides the border of the selected chart (the line of its chart area's frame), the
 * check of the chart options.
 */
public final class ChartElementAction extends ChartActionBase {

	/** The line pattern of no line. */
	private static final short NO_LINE = 5;

	public ChartElementAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		boolean shown = ChartUtils.getBorderStyle(chart) != NO_LINE;
		beforeChartAction(chart, null);
		chart.header.frame.update();
		chart.header.frame.lineFormat.pattern = shown ? NO_LINE : 0;
		afterChartAction(chart);
	}
}
