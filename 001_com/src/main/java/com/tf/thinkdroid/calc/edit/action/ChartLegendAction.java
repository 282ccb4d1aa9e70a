package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Places the legend of the selected chart, by the command's entry of the legend list: none,
 * right, top, bottom.
 */
public final class ChartLegendAction extends ChartActionBase {

	/** The action ids of the legend list, in order. */
	private static final int FIRST_ID = 2131296336;
	private static final int[] PLACES = { -1, ChartElements.LEGEND_RIGHT, ChartElements.LEGEND_TOP, ChartElements.LEGEND_BOTTOM };

	public ChartLegendAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		int entry = getActionID() - FIRST_ID;
		if (chart == null || entry < 0 || entry >= PLACES.length) {
			return;
		}
		beforeChartAction(chart, null);
		ChartElements.setLegend(chart, PLACES[entry]);
		afterChartAction(chart);
	}
}
