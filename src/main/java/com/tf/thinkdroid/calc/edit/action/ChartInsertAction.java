package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Puts a column chart of the selected cells on the sheet, to the right of them (a series a
 * column; a first row and a first column of text give the series' names and the categories).
 * One undoable step.
 */
public final class ChartInsertAction extends ChartActionBase {

	public ChartInsertAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		CellRange data = SheetEdits.clip(sheet, sheet.getSelection().getActiveRange());
		final ChartDoc chart = ChartDoc.build(sheet, data, ChartDoc.COLUMN);
		if (chart.getSeries().isEmpty()) {
			return;
		}
		sheet.addChart(chart);
		lastChart = chart;
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Insert Chart", new Runnable() {
			public void run() {
				sheet.getCharts().remove(chart);
				chartChanged();
			}
		}, new Runnable() {
			public void run() {
				sheet.addChart(chart);
				chartChanged();
			}
		}));
		chartChanged();
	}
}
