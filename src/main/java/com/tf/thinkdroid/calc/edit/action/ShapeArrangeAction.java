package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Arranges the selected shapes in the drawing order, by the context's selected value: 0 bring to
 * front, 1 send to back, 2 bring forward, 3 send backward (the order commands of the editor).
 */
public final class ShapeArrangeAction extends CalcEditorAction {

	private static final int[] ORDER_ACTIONS = { R.id.calc_edit_bring_to_front, 2131297047, R.id.calc_edit_bring_forward, R.id.calc_edit_send_backward };

	public ShapeArrangeAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		Object how = getExtraSelected(context);
		int kind = how instanceof Integer ? ((Integer) how).intValue() : 0;
		if (kind >= 0 && kind < ORDER_ACTIONS.length) {
			getEditorActivity().performAction(ORDER_ACTIONS[kind], new ActionContext());
			firePropertyChange(this, "shapeSelectionUpdate", null, this);
		}
	}
}
