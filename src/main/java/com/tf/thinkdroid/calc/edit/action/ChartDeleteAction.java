/*
 * Removes the selected chart from whichever holds it, the sheet's chart list or its shape
 * container, or both, as one undoable step. Both positions are taken before removing. An index of
 * -1 marks a holder the chart was not in, and undo and redo then skip that holder.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes the selected chart from its sheet. One undoable step.
 */
public final class ChartDeleteAction extends ChartActionBase {

	public ChartDeleteAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final ChartDoc chart = getChartDoc();
		final CVHostControlShape shape = getChartShape();
		if (chart == null && shape == null) {
			return;
		}
		// When only a shape was found, the active sheet is taken as its holder.
		final Worksheet sheet = chart != null ? chart.getSheet() : SheetEdits.activeSheet(getEditorActivity());
		final ShapeContainer shapes = sheet.getShapeContainer();
		final int chartIndex = chart == null ? -1 : sheet.getCharts().indexOf(chart);
		final int shapeIndex = shape == null ? -1 : shapes.indexOf(shape);
		final Runnable remove = new Runnable() {
			public void run() {
				if (chartIndex >= 0) {
					sheet.getCharts().remove(chart);
				}
				if (shapeIndex >= 0) {
					shapes.removeShape(shape);
				}
				getEditorActivity().setShapeRange(null);
				chartChanged();
			}
		};
		// The same remove runnable is reused as the redo of the step.
		remove.run();
		// This clears the shared lastChart so it no longer refers to the removed chart.
		if (lastChart == chart) {
			lastChart = null;
		}
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Delete Chart", new Runnable() {
			public void run() {
				if (chartIndex >= 0) {
					// The old index is clamped to the current size, so the chart goes back at the
					// end if the list has shrunk since.
					sheet.getCharts().add(Math.min(chartIndex, sheet.getCharts().size()), chart);
				}
				if (shapeIndex >= 0) {
					shapes.insertShape(Math.min(shapeIndex, shapes.getShapeCount()), shape);
				}
				chartChanged();
			}
		}, remove));
	}
}
