package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides gridlines of the selected chart, by the check of the chart's axes options: the
 * horizontal major and minor gridlines (of the value axis, the category axis of a bar chart),
 * the vertical major and minor gridlines (of the other axis); one undoable step.
 */
public final class ChartGridlineAction extends ChartActionBase {

	private static final int HORIZONTAL_MAJOR = R.id.calc_edit_horizontal_major_gridlines, HORIZONTAL_MINOR = R.id.calc_edit_horizontal_minor_gridlines, VERTICAL_MINOR = R.id.calc_edit_vertical_minor_gridlines;

	public ChartGridlineAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		final ChartModel target = chart;
		boolean horizontal = getActionID() == HORIZONTAL_MAJOR || getActionID() == HORIZONTAL_MINOR;
		final boolean major = getActionID() != HORIZONTAL_MINOR && getActionID() != VERTICAL_MINOR;
		final byte type = horizontal == ChartUtils.isHorizontal(chart) ? ChartElements.CATEGORY_AXIS : ChartElements.VALUE_AXIS;
		final boolean shown = ChartUtils.hasGridlines(chart, type, major);
		change("Chart Gridlines", new Runnable() {
			public void run() {
				ChartElements.setGridlines(target, type, major, shown);
			}
		}, new Runnable() {
			public void run() {
				ChartElements.setGridlines(target, type, major, !shown);
			}
		});
	}
}
