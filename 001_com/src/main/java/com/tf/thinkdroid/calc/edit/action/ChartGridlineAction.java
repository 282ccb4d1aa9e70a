package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides gridlines of the selected chart, by the check of the chart's axes options: the
 * horizontal major and minor gridlines (of the value axis, the category axis of a bar chart),
 * the vertical major and minor gridlines (of the other axis).
 */
public final class ChartGridlineAction extends ChartActionBase {

	private static final int HORIZONTAL_MAJOR = 2131296344, HORIZONTAL_MINOR = 2131296345, VERTICAL_MINOR = 2131296347;

	public ChartGridlineAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		boolean horizontal = getActionID() == HORIZONTAL_MAJOR || getActionID() == HORIZONTAL_MINOR;
		boolean major = getActionID() != HORIZONTAL_MINOR && getActionID() != VERTICAL_MINOR;
		byte type = horizontal == ChartUtils.isHorizontal(chart) ? ChartElements.CATEGORY_AXIS : ChartElements.VALUE_AXIS;
		beforeChartAction(chart, null);
		ChartElements.setGridlines(chart, type, major, !ChartUtils.hasGridlines(chart, type, major));
		afterChartAction(chart);
	}
}
