package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides gridlines of the selected chart: the horizontal ones (of the value axis), or,
 * for the vertical gridlines item, those of the category axis.
 */
public final class ChartGridlineAction extends ChartActionBase {

	private static final int VERTICAL_ID = 2131296343;

	public ChartGridlineAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		byte type = getActionID() == VERTICAL_ID ? ChartElements.CATEGORY_AXIS : ChartElements.VALUE_AXIS;
		beforeChartAction(chart, null);
		ChartElements.setGridlines(chart, type, !ChartElements.hasGridlines(chart, type));
		afterChartAction(chart);
	}
}
