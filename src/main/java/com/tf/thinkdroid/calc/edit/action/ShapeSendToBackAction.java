package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sends the selected shapes to the back of the drawing order.
 */
public final class ShapeSendToBackAction extends ShapeOrderAction {

	public ShapeSendToBackAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected int newIndex(int index, int count) {
		return 0;
	}

	@Override
	protected boolean towardFront() {
		return false;
	}
}
