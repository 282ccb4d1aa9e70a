package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Brings the selected shapes to the front of the drawing order.
 */
public final class ShapeBringToFrontAction extends ShapeOrderAction {

	public ShapeBringToFrontAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected int newIndex(int index, int count) {
		return count - 1;
	}

	@Override
	protected boolean towardFront() {
		return true;
	}
}
