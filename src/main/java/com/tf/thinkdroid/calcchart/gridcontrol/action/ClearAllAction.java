/*
 * Asks for confirmation before wiping the whole grid. Only OK acts: it disables the clear-all
 * toolbar button and resets the book view, which empties the sheet, shrinks the headers back to
 * 20, selects the first cell and scrolls to the origin.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class ClearAllAction extends ActionEventUtils {

	public ClearAllAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_clear_all);
		
	}
	
	@Override
	protected final void doIt(ActionContext aContext) {
		// Final so the OK listener can reach the activity after doIt has returned, since show()
		// does not wait for the user.
		final GridControlActivity activity = (GridControlActivity) getActivity();
		
		AlertDialog.Builder searchDialog = new AlertDialog.Builder(activity);
		searchDialog.setTitle(activity.getString(R.string.calc_edit_grid_clear_all_title));
		searchDialog.setMessage(activity.getString(R.string.calc_edit_grid_clear_all_message));
		
		searchDialog.setPositiveButton(R.string.calc_edit_dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Disabled before the reset because the grid is empty afterwards, so there is
				// nothing left to clear.
				activity.setToolBarButtonEnabled(R.id.grid_clear_all, false);
				activity.getBookView().reset();
			}
		});
		
		searchDialog.setNegativeButton(R.string.calc_edit_dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Cancel leaves the grid untouched and only closes the dialog.
				return;
			}
		});
		searchDialog.show();
	}

}
