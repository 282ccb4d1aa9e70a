package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides an element of the selected chart, by the command's entry of the element list:
 * the title, the legend, the data labels, the axes, the gridlines, the data table.
 */
public final class ChartElementAction extends ChartActionBase {

	private static final int TITLE = 2131296329, LEGEND = 2131296330, LABELS = 2131296331, AXES = 2131296332,
			GRIDLINES = 2131296333, DATA_TABLE = 2131296334;

	public ChartElementAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getActionID() == TITLE) {
			toggleTitle();
			return;
		}
		ChartModel chart = getChartModel();
		if (chart == null) {
			return;
		}
		beforeChartAction(chart, null);
		switch (getActionID()) {
		case LEGEND:
			ChartElements.setLegend(chart, ChartElements.hasLegend(chart) ? -1 : ChartElements.LEGEND_RIGHT);
			break;
		case LABELS:
			ChartElements.setDataLabels(chart, ChartElements.hasDataLabels(chart) ? 0 : ChartElements.LABEL_VALUE);
			break;
		case AXES:
			boolean shown = ChartElements.hasAxis(chart, ChartElements.CATEGORY_AXIS)
					|| ChartElements.hasAxis(chart, ChartElements.VALUE_AXIS);
			ChartElements.setAxis(chart, ChartElements.CATEGORY_AXIS, !shown);
			ChartElements.setAxis(chart, ChartElements.VALUE_AXIS, !shown);
			break;
		case GRIDLINES:
			ChartElements.setGridlines(chart, ChartElements.VALUE_AXIS,
					!ChartElements.hasGridlines(chart, ChartElements.VALUE_AXIS));
			break;
		case DATA_TABLE:
			ChartElements.setDataTable(chart, chart.dataTable == null);
			break;
		default:
			break;
		}
		afterChartAction(chart);
	}

	/** Gives the chart the title "Chart Title", or takes its title away. One undoable step. */
	private void toggleTitle() {
		final ChartDoc chart = getChartDoc();
		if (chart == null) {
			return;
		}
		final String old = chart.getTitle();
		final String title = old == null ? "Chart Title" : null;
		chart.setTitle(title);
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Chart Title", new Runnable() {
			public void run() {
				chart.setTitle(old);
				chartChanged();
			}
		}, new Runnable() {
			public void run() {
				chart.setTitle(title);
				chartChanged();
			}
		}));
		chartChanged();
	}
}
