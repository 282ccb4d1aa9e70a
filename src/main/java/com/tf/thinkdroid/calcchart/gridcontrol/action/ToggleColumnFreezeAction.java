/*
 * Inserts a column into the sheet view, then enables this action's toolbar button only while the
 * sheet has not reached its last column, and finally announces the selection change.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class ToggleColumnFreezeAction extends ActionEventUtils {
	
	public ToggleColumnFreezeAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_toggle_col_freeze);
		
	}

	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlActivity activity = (GridControlActivity)getActivity();
		GridControlBookView bookView = activity.getBookView();
		GridControlSheetView sheetView = bookView.getSheetView();
		// The insert comes first so isLastColumn is read on the grown sheet.
		sheetView.insertColumn();
		boolean isLastColumn = sheetView.isLastColumn();
		// Once the last column is reached the button is disabled, so no further insert can be
		// started from the toolbar.
		activity.setToolBarButtonEnabled(R.id.grid_toggle_col_freeze, !isLastColumn);
		bookView.fireSelectionAdjusting();
	}

}
