/*
 * Finds the chart held by the selected shape and lists the five type constants in a dialog. When
 * the user picks one, it sets the chart's type and sends a cellContent change to the viewer.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Shows the selected chart as another type (column, bar, line, pie or area) the user picks.
 */
public class SelectChartTypeAction extends CalcControlledDialog {

	/**
	 * These strings are both the dialog's labels and the values passed to setType, and onClick's
	 * which indexes this array, so reordering it changes both at once.
	 */
	static final String[] TYPES = { ChartDoc.COLUMN, ChartDoc.BAR, ChartDoc.LINE, ChartDoc.PIE, ChartDoc.AREA };

	public SelectChartTypeAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcViewerActivity viewer = getViewer();
		IShape shape = viewer.getSelectedShape();
		// With no selection, or a shape that is not a host control, hosted stays null and the
		// check below ends the action.
		Object hosted = shape instanceof CVHostControlShape ? ((CVHostControlShape) shape).getHostedObject() : null;
		if (!(hosted instanceof ChartObject)) {
			return;
		}
		final ChartDoc chart = ((ChartObject) hosted).chartData;
		new AlertDialog.Builder(viewer).setTitle(R.string.calc_chart_type).setItems(TYPES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the position tapped in the list, so 3 gives ChartDoc.PIE.
				chart.setType(TYPES[which]);
				// The change event carries null as both its old and new value.
				viewer.propertyChange(CVMutableEvent.obtain(viewer, "cellContent", null, null));
			}
		}).show();
	}
}
