package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Places the legend of the selected chart, by the button of the chart options' legend row: none,
 * or at the bottom, the top right, the top, the right, the left (the records' legend types 0 to
 * 4, as the row shows them), as one undoable step.
 */
public final class ChartLegendAction extends ChartActionBase {

	private static final int NONE = R.id.calc_edit_legend_none;
	/** The buttons of the legend types 0 to 4. */
	private static final int[] PLACES = { R.id.calc_edit_legend_bottom, R.id.calc_edit_legend_top_right, R.id.calc_edit_legend_top, R.id.calc_edit_legend_right, R.id.calc_edit_legend_left };

	public ChartLegendAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartModel chart = getChartModel();
		int place = -1;
		for (int i = 0; i < PLACES.length; i++) {
			if (PLACES[i] == getActionID()) {
				place = i;
			}
		}
		if (chart == null || (place < 0 && getActionID() != NONE)) {
			return;
		}
		final ChartModel target = chart;
		final int old = ChartElements.getLegend(chart), now = place;
		change("Chart Legend", new Runnable() {
			public void run() {
				ChartElements.setLegend(target, old);
			}
		}, new Runnable() {
			public void run() {
				ChartElements.setLegend(target, now);
			}
		});
	}
}
