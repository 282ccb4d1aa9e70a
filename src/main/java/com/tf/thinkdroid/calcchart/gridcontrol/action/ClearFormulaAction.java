/*
 * Empties the cell editor without touching the sheet, then gives it focus so new input can be
 * typed at once.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlEditText;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionContext;

public final class ClearFormulaAction extends ActionEventUtils {
	
	public ClearFormulaAction(ActionFrameWorkActivity activity, int viewID) {
		super(activity, R.id.grid_clear_formula);
	}

	@Override
	protected final void doIt(ActionContext aContext) {
		GridControlEditText cellEditor = ((GridControlActivity)getActivity()).getCellEditor();
		// A multi-line editor is collapsed to one line before clearing, so the empty field does
		// not keep its expanded height.
		if (cellEditor.getLineCount() > 1) {
			cellEditor.setLines(1);
		}
		
		cellEditor.setText("");
		cellEditor.requestFocus();
	}
}
