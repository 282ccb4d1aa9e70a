/*
 * Deletes the current row from the sheet view and shrinks the row header's count. It keeps the
 * selection inside the shorter range, then announces the selection change.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlRowHeaderView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class RemoveRowAction extends ActionEventUtils {
	
	public RemoveRowAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_remove_row_cur);
		
	}
	
	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlBookView bookView = ((GridControlActivity)getActivity()).getBookView();
		GridControlRowHeaderView rowHeaderView = bookView.getRowHeader();
		
		bookView.getSheetView().deleteRow();
		
		// The row header returns its count after shrinking. If that equals the selected index, the
		// selection points past the last row and moves to getCount()-1, the new last row.
		if(rowHeaderView.shrinkCount(false) == rowHeaderView.getCurrentIndex()){
			rowHeaderView.setSelectionIndex(rowHeaderView.getCount()-1);
		}
		
		// Announces selectionAdjusting once the row selection is final.
		bookView.fireSelectionAdjusting();
	}

}
