package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Brings the selected shapes one step forward in the drawing order.
 */
public final class ShapeBringForwardAction extends ShapeOrderAction {

	public ShapeBringForwardAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected int newIndex(int index, int count) {
		return Math.min(index + 1, count - 1);
	}

	@Override
	protected boolean towardFront() {
		return true;
	}
}
