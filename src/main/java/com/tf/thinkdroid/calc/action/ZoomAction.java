/*
 * Shows the calc_zoom_values strings in a dialog and sets the book view's zoom factor from the
 * entry tapped.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Zoom: the sheet is shown at the zoom level the user picks from the list (calc_zoom_values, in
 * per cent).
 */
public class ZoomAction extends CalcControlledDialog {

	public ZoomAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcViewerActivity viewer = getViewer();
		final String[] levels = viewer.getResources().getStringArray(R.array.calc_zoom_values);
		new AlertDialog.Builder(viewer).setTitle(R.string.calc_zoom).setItems(levels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (viewer.getBookView() != null) {
					// Strips the percent sign and divides by 100, so "150%" gives 1.5f. An entry
					// that is not an integer once stripped throws NumberFormatException, and a
					// pick made with no book view is ignored.
					viewer.getBookView().setZoomFactor(Integer.parseInt(levels[which].replace("%", "")) / 100f);
				}
			}
		}).show();
	}
}
