/*
 * Lists the name of every sheet of the book in a dialog. On a pick, it copies the chart into a new
 * ChartDoc owned by the target sheet and swaps the copy in for the original. The redo runnable
 * does the move both the first time and on redo, so the two paths stay the same. Undo takes the
 * copy out and puts the original object back, and each path updates lastChart to the chart now on
 * a sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Moves the selected chart to another worksheet the user picks, at the same cells (its series
 * keep reading the cells they read). One undoable step.
 */
public final class ChartMoveAction extends ChartActionBase {

	public ChartMoveAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final ChartDoc chart = getChartDoc();
		final CalcDocument book = getEditorActivity().getBook();
		if (chart == null || book == null) {
			return;
		}
		final String[] names = new String[book.getSheetCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = book.getSheet(i).getName();
		}
		new AlertDialog.Builder(getEditorActivity()).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Worksheet target = book.getSheet(which);
				// Picking the chart's own sheet, or a sheet of type 2, closes the dialog with no
				// change and no edit.
				if (target != chart.getSheet() && target.getSheetType() != 2) {
					move(chart, target);
				}
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void move(final ChartDoc chart, final Worksheet target) {
		final Worksheet source = chart.getSheet();
		// The new ChartDoc is built for the target sheet and then takes the chart's contents,
		// while the original object is left as it was for undo to restore.
		final ChartDoc moved = new ChartDoc(target);
		moved.copyFrom(chart);
		final Runnable redo = new Runnable() {
			public void run() {
				source.getCharts().remove(chart);
				target.addChart(moved);
				lastChart = moved;
				chartChanged();
			}
		};
		redo.run();
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Move Chart", new Runnable() {
			public void run() {
				target.getCharts().remove(moved);
				source.addChart(chart);
				lastChart = chart;
				chartChanged();
			}
		}, redo));
	}
}
