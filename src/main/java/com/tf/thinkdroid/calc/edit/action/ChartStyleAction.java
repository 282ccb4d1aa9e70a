package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected chart the style picked in the chart style gallery (its place there: style 1
 * to 8, the colours of the chart's series), as one undoable step.
 */
public final class ChartStyleAction extends ChartActionBase {

	public ChartStyleAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final ChartDoc chart = getChartDoc();
		Object selected = getExtraSelected(context);
		if (chart == null || !(selected instanceof Integer)) {
			return; // the row: the format list opens the gallery
		}
		final int old = chart.getStyle(), style = ((Integer) selected).intValue() + 1;
		if (style != old) {
			change("Chart Style", new Runnable() {
				public void run() {
					chart.setStyle(old);
				}
			}, new Runnable() {
				public void run() {
					chart.setStyle(style);
				}
			});
		}
	}
}
