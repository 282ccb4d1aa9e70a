package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Changes the type of the selected chart to the one the user picks (column, bar, line, pie,
 * area), or to the context's selected type (or its place in the chart type gallery). One
 * undoable step.
 */
public final class ChartTypeAction extends ChartActionBase {

	static final String[] TYPES = { ChartDoc.COLUMN, ChartDoc.BAR, ChartDoc.LINE, ChartDoc.PIE, ChartDoc.AREA };

	public ChartTypeAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final ChartDoc chart = getChartDoc();
		if (chart == null) {
			return;
		}
		Object selected = getExtraSelected(context);
		if (selected instanceof String) {
			setType(chart, (String) selected);
			return;
		}
		if (selected instanceof Integer && ((Integer) selected).intValue() >= 0 && ((Integer) selected).intValue() < TYPES.length) {
			// the type picked in the chart tab's gallery, by its place there
			setType(chart, TYPES[((Integer) selected).intValue()]);
			return;
		}
		new AlertDialog.Builder(getEditorActivity()).setItems(TYPES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setType(chart, TYPES[which]);
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}

	void setType(final ChartDoc chart, final String type) {
		final String old = chart.getType();
		if (type.equals(old)) {
			return;
		}
		chart.setType(type);
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Chart Type", new Runnable() {
			public void run() {
				chart.setType(old);
				chartChanged();
			}
		}, new Runnable() {
			public void run() {
				chart.setType(type);
				chartChanged();
			}
		}));
		chartChanged();
	}
}
