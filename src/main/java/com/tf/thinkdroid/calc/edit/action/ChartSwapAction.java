package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Switches the rows and columns of the selected chart: the series read along the columns of
 * its data range are read along its rows, and the other way round. One undoable step.
 */
public final class ChartSwapAction extends ChartActionBase {

	public ChartSwapAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartDoc chart = getChartDoc();
		if (chart == null) {
			return;
		}
		boolean[] byRows = new boolean[1];
		CellRange data = dataRange(chart, byRows);
		if (data != null) {
			setData(chart, data, !byRows[0]);
		}
	}
}
