/*
 * Commits the cell editor's text to the sheet view's current cell, then refreshes the toolbar so
 * button states match the new content.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class ApplyFormulaAction extends ActionEventUtils {
	
	public ApplyFormulaAction(ActionFrameWorkActivity activity, int viewID) {
		// The viewID argument is not used; the action is bound to the fixed apply-formula id.
		super(activity, R.id.grid_apply_formula);
		
	}
	
	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlActivity activity = (GridControlActivity)getActivity();
		String value = activity.getCellEditor().getText().toString();
		activity.getBookView().getSheetView().enterText(value);
		activity.updateToolBarState();
	}
}
