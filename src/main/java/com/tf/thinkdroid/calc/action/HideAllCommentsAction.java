package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Hides the comments of the sheets, or shows them again ("hideAllComments" tells the views and the
 * item's title).
 */
public class HideAllCommentsAction extends CalcControlledDialog {

	private boolean hidden;

	public HideAllCommentsAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		boolean old = hidden;
		hidden = !hidden;
		getViewer().propertyChange(CVMutableEvent.obtain(getViewer(), "hideAllComments", Boolean.valueOf(old),
				Boolean.valueOf(hidden)));
	}
}
