package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sends the selected shapes one step backward in the drawing order.
 */
public final class ShapeSendBackwardAction extends ShapeOrderAction {

	public ShapeSendBackwardAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected int newIndex(int index, int count) {
		return Math.max(index - 1, 0);
	}

	@Override
	protected boolean towardFront() {
		return false;
	}
}
