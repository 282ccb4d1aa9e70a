/*
 * Inserts a row into the sheet view, then enables this action's toolbar button only while the
 * sheet has not reached its last row, and finally announces the selection change.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class ToggleRowFreezeAction extends ActionEventUtils {
	
	public ToggleRowFreezeAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_toggle_row_freeze);
		
	}

	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlActivity activity = (GridControlActivity)getActivity();
		GridControlBookView bookView = activity.getBookView();
		GridControlSheetView sheetView = bookView.getSheetView();
		// The insert comes first so isLastRow reflects the sheet after it has grown.
		sheetView.insertRow();
		boolean isLastRow = sheetView.isLastRow();
		// Reaching the last row disables the button, stopping further inserts from the toolbar.
		activity.setToolBarButtonEnabled(R.id.grid_toggle_row_freeze, !isLastRow);
		bookView.fireSelectionAdjusting();
	}

}
