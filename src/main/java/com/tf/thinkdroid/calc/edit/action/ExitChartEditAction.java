package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Ends editing the chart: the chart is no longer selected and the cells take the selection.
 */
public final class ExitChartEditAction extends ChartActionBase {

	public ExitChartEditAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getEditorActivity().getShapeRange() != null) {
			getEditorActivity().setShapeRange(null);
		}
	}
}
