package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the series of the selected chart data labels, by the command's entry of the label
 * list: none, the values, the category names, the percentages.
 */
public final class ChartLabelAction extends ChartActionBase {

	private static final int FIRST_ID = 2131296344;
	private static final short[] CONTENTS = { 0, ChartElements.LABEL_VALUE, ChartElements.LABEL_CATEGORY,
			ChartElements.LABEL_PERCENT };

	public ChartLabelAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		int entry = getActionID() - FIRST_ID;
		if (chart == null || entry < 0 || entry >= CONTENTS.length) {
			return;
		}
		beforeChartAction(chart, null);
		ChartElements.setDataLabels(chart, CONTENTS[entry]);
		afterChartAction(chart);
	}
}
