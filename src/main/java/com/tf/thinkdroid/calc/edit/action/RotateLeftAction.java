/*
 * Turns each selected shape that passes isRotateOK by a quarter turn. The turn adds -90 degrees,
 * or +90 when exactly one of the horizontal and vertical flips is set.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RotateLeftAction extends ViewRefreshAction {

	public RotateLeftAction(TFActivity activity, int actionID) {
		super(activity, R.id.calc_edit_rotate_left);
	}

	@Override
	protected final void performAction(ActionContext actionContext) {
		CalcEditorActivity bookActivity = this.getEditorActivity();
		ShapeContainer shapes = bookActivity.getShapeRange();
		int num = shapes.getShapeCount();
		for (int i = 0; i < num; ++i) {
			IShape s = shapes.getShape(i);
			if (s.isRotateOK()) {
				boolean flipH = s.isFlipH();
				boolean flipV = s.isFlipV();
				double r = 0;
				if (flipH ^ flipV) {
					r = 90;
				} else {
					r = -90;
				}
				// Java's % keeps the sign, so an unflipped shape at 30 becomes -60 and one at 0
				// becomes -90.
				s.setRotation((r + s.getRotation()) % 360);
			}
		}
	}
}
