package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides a part of the data labels of the selected chart, by the check of the chart
 * options: the series name, the category name, the value, the percentage; one undoable step.
 */
public final class ChartLabelAction extends ChartActionBase {

	private static final int FIRST_ID = R.id.calc_edit_data_label_series_name;
	/** The attached label flags of the checks, in order. */
	private static final short[] PARTS = { 0x40, 0x10, 0x01, 0x02 };

	public ChartLabelAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		int entry = getActionID() - FIRST_ID;
		if (chart == null || entry < 0 || entry >= PARTS.length) {
			return;
		}
		final ChartModel target = chart;
		final short part = PARTS[entry];
		final boolean shown = ChartElements.hasDataLabel(chart, part);
		change("Chart Data Labels", new Runnable() {
			public void run() {
				ChartElements.setDataLabel(target, part, shown);
			}
		}, new Runnable() {
			public void run() {
				ChartElements.setDataLabel(target, part, !shown);
			}
		});
	}
}
