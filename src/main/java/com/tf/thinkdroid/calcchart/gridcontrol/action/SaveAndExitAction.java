/*
 * Closes the grid editor and asks first whether to keep changes when the sheet view reports
 * modifications. On OK, saveResult converts the cell texts and puts the sheet info into a result
 * intent under "gridControl" with RESULT_OK; the activity then finishes. Cancel keeps the editor
 * open. An unmodified sheet finishes at once and sets no result.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tf.spreadsheet.doc.util.TextConvertUtils;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class SaveAndExitAction extends ActionEventUtils {

	public SaveAndExitAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_save_and_quit);
		
	}
	
	/**
	 * Must run before finish() so the result is in place when the activity closes.
	 */
	private void saveResult(GridControlSheetView sheetView) {
		Intent intent = new Intent();
		GridControlSheetInfo sheetInfo = sheetView.getSheetInfo();
		
		// cell texts are converted before they are handed back
		if(sheetInfo.isGridVisible() && sheetInfo.getRowCount() > 0 && sheetInfo.getColumnCount() > 0) {
			// Reached only when isGridVisible is set and there is at least one row and one column,
			// so cells[0][0] exists below.
			String[][] cells = sheetInfo.getCells();
			String[][] converted = new String[sheetInfo.getRowCount()][sheetInfo.getColumnCount()];
			// The form is chosen once from the top-left cell's text. If that cell calls for the
			// alternate form, every cell goes through toAlternateForm; otherwise every cell goes
			// through toDefaultForm.
			boolean alternate = TextConvertUtils.useAlternateForm(cells[0][0].toCharArray());
			for(int row=0; row<cells.length; row++) {
				for(int col=0; col<cells[row].length; col++) {
					String value;
					if(alternate) {
						value = TextConvertUtils.toAlternateForm(cells[row][col].toCharArray());
					} else {
						value = TextConvertUtils.toDefaultForm(cells[row][col].toCharArray());
					}
					// An empty conversion result keeps the cell's original text, so a cell the
					// converter yields nothing for is not blanked.
					if(value.equals("")) {
						converted[row][col] = cells[row][col];
					} else {
						converted[row][col] = value;
					}
				}
			}
			// The converted array replaces the cells on the same sheet info object that is placed
			// in the intent below.
			sheetInfo.setCells(converted);
		}
		
		intent.putExtra("gridControl", sheetInfo);
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
	
	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlActivity activity = (GridControlActivity) getActivity();
		// Final so the OK listener can hand it to saveResult after doIt has returned.
		final GridControlSheetView sheetView = activity.getBookView().getSheetView();
		
		// An unmodified sheet skips the dialog, and the activity result is left as it was.
		if(sheetView.isModified()) {
			AlertDialog.Builder searchDialog = new AlertDialog.Builder(activity);
			searchDialog.setTitle(activity.getString(R.string.calc_edit_chart_data_label_0377));
			searchDialog.setMessage(activity.getString(R.string.calc_edit_grid_save_changes_message));
			
			searchDialog.setPositiveButton(R.string.calc_edit_dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public final void onClick(DialogInterface dialog, int which) {
					saveResult(sheetView);
					getActivity().finish();
				}
			});
			
			searchDialog.setNegativeButton(R.string.calc_edit_dialog_cancel, new DialogInterface.OnClickListener() {

				@Override
				public final void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			searchDialog.show();
		} else {
			getActivity().finish();
		}
	}

}
