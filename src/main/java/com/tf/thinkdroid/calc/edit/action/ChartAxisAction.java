package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides an axis of the selected chart: the horizontal axis (the category axis; a bar
 * chart's value axis) or the vertical one, as one undoable step.
 */
public final class ChartAxisAction extends ChartActionBase {

	private static final int VERTICAL_ID = R.id.calc_edit_chart_vertical_axis;

	public ChartAxisAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		final ChartModel target = chart;
		final byte type = (getActionID() == VERTICAL_ID) != ChartUtils.isHorizontal(chart) ? ChartElements.VALUE_AXIS
				: ChartElements.CATEGORY_AXIS;
		final boolean shown = ChartElements.hasAxis(chart, type);
		change("Chart Axis", new Runnable() {
			public void run() {
				ChartElements.setAxis(target, type, shown);
			}
		}, new Runnable() {
			public void run() {
				ChartElements.setAxis(target, type, !shown);
			}
		});
	}
}
