package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the chart worked on last the selected cells as its data (a series a column), as one
 * undoable step.
 */
public final class ChartRangeAction extends ChartActionBase {

	public ChartRangeAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		ChartDoc chart = lastChart;
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (chart == null || sheet == null || sheet != chart.getSheet()) {
			return;
		}
		setData(chart, SheetEdits.clip(sheet, sheet.getSelection().getActiveRange()), false);
	}
}
