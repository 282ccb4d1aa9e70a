/*
 * Deletes the current column from the sheet view and shrinks the column header's count. It keeps
 * the selection inside the shorter range, then announces the selection change.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlColHeaderView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class RemoveColumnAction extends ActionEventUtils {
	
	public RemoveColumnAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_remove_col_cur);
		
	}
	
	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlBookView bookView = ((GridControlActivity)getActivity()).getBookView();
		GridControlColHeaderView colHeaderView = bookView.getColHeader();
		
		bookView.getSheetView().deleteColumn();
		
		// shrinkCount(false) lowers the count by one only while it is above 20 and returns the new
		// count. If that equals the selected index, the selection points past the last column and
		// moves onto it. Example: count 25, selected 24, the shrink returns 24, so column 23 is
		// selected.
		if(colHeaderView.shrinkCount(false) == colHeaderView.getCurrentIndex()){
			colHeaderView.setSelectionIndex(colHeaderView.getCount()-1);
		}
		
		// Announces selectionAdjusting through the book view's notifier after the header indices
		// are final.
		bookView.fireSelectionAdjusting();
	}

}
