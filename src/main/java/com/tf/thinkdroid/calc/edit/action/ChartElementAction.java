package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides the border of the selected chart (the line of its chart area's frame), the
 * check of the chart options, as one undoable step.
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
		final ChartModel target = chart;
		final boolean shown = ChartUtils.getBorderStyle(chart) != NO_LINE;
		change("Chart Border", new Runnable() {
			public void run() {
				setBorder(target, shown);
			}
		}, new Runnable() {
			public void run() {
				setBorder(target, !shown);
			}
		});
	}

	/** Gives the chart area's frame a solid line, or none. */
	static void setBorder(ChartModel chart, boolean shown) {
		chart.header.frame.update();
		chart.header.frame.lineFormat.pattern = shown ? 0 : NO_LINE;
	}
}
