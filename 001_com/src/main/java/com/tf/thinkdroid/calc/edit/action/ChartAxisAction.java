package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides an axis of the selected chart: the horizontal (category) axis, or, for the
 * vertical axis item, the value axis.
 */
public final class ChartAxisAction extends ChartActionBase {

	private static final int VERTICAL_ID = 2131296342;

	public ChartAxisAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		byte type = getActionID() == VERTICAL_ID ? ChartElements.VALUE_AXIS : ChartElements.CATEGORY_AXIS;
		beforeChartAction(chart, null);
		ChartElements.setAxis(chart, type, !ChartElements.hasAxis(chart, type));
		afterChartAction(chart);
	}
}
