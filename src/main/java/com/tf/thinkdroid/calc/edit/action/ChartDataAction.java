package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Asks for the data range of the selected chart (shown with the range it has, e.g. A1:C5) and
 * gives the chart the series of the range typed, read the way the chart reads its data now.
 * One undoable step.
 */
public final class ChartDataAction extends ChartActionBase {

	public ChartDataAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final ChartDoc chart = getChartDoc();
		if (chart == null) {
			return;
		}
		final boolean[] byRows = new boolean[1];
		CellRange data = dataRange(chart, byRows);
		final EditText field = new EditText(getEditorActivity());
		field.setSingleLine(true);
		if (data != null) {
			field.setText(CellRefParser.toString(data.getFirstRow(), data.getFirstCol()) + ":"
					+ CellRefParser.toString(data.getLastRow(), data.getLastCol()));
		}
		new AlertDialog.Builder(getEditorActivity()).setView(field).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CellRange range = parse(chart.getSheet(), field.getText().toString());
						if (range != null) {
							setData(chart, range, byRows[0]);
						}
					}
				}).show();
	}
}
