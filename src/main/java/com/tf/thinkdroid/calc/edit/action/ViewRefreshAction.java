/*
 * Base class for the shape actions shown here. It runs the inherited doIt and then tells the
 * editor's book view to refresh its layout, so changed bounds, flips and rotations are redrawn.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/** Action that refreshes the book view after it has run. */
public abstract class ViewRefreshAction extends ProgressAction {

	public ViewRefreshAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	public ViewRefreshAction(TFActivity activity, int actionID,
	        CalcCtrlBase[] controls) {
		super(activity, actionID, controls);
	}

	@Override
	protected void doIt(ActionContext actionContext) {
		super.doIt(actionContext);
		getEditorActivity().getEditorBookView().refreshLayout();
	}

}
