/*
 * Mirrors each selected shape left to right by toggling its horizontal flip flag. Shapes for which
 * isRotateOK returns false are skipped, and ViewRefreshAction redraws the layout afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FlipHorizontalAction extends ViewRefreshAction {

	public FlipHorizontalAction(TFActivity activity, int actionID) {
		super(activity, R.id.calc_edit_flip_horizontal);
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
				s.setFlipH(!flipH);
			}
		}
	}
}
