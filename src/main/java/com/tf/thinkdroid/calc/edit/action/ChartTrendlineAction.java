/*
 * Toggles the selected chart's trendlines: with none, it adds one per series, and otherwise it
 * removes them all. Copies of the trendline list are taken before and after the change. Undo and
 * redo each clear the live list and refill it from their copy, then call chartChanged.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.Trendline;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a linear trendline to each series of the selected chart, or takes the chart's
 * trendlines away when it has some. One undoable step.
 */
public final class ChartTrendlineAction extends ChartActionBase {

	public ChartTrendlineAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, controller);
	}

	@Override
	protected void doIt(ActionContext context) {
		final ChartDoc chart = getChartDoc();
		if (chart == null) {
			return;
		}
		// This must be a copy rather than the live list, which is cleared or filled below and
		// would change this snapshot too.
		final List<Trendline> before = new ArrayList<Trendline>(chart.getTrendlines());
		if (before.isEmpty()) {
			for (int i = 0; i < chart.getSeries().size(); i++) {
				Trendline line = new Trendline();
				// Trendlines are tied to series by index, so a chart with 3 series gets trendlines
				// for series 0, 1 and 2.
				line.series = i;
				chart.getTrendlines().add(line);
			}
		} else {
			chart.getTrendlines().clear();
		}
		final List<Trendline> after = new ArrayList<Trendline>(chart.getTrendlines());
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Trendline", new Runnable() {
			public void run() {
				chart.getTrendlines().clear();
				chart.getTrendlines().addAll(before);
				chartChanged();
			}
		}, new Runnable() {
			public void run() {
				chart.getTrendlines().clear();
				chart.getTrendlines().addAll(after);
				chartChanged();
			}
		}));
		chartChanged();
	}
}
