/*
 * Aligns the tops of the editor's selected shapes in two passes over its shape range: the first
 * turns each shape's bounds into pixel bounds through the book view's layout model and finds the
 * smallest top, the second moves each shape there and converts back.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AlignTopAction extends ViewRefreshAction {

	public AlignTopAction(TFActivity activity, int actionID, ActionController controls) {
		super(activity, actionID, new CalcCtrlBase[] { controls.get(35) });
	}

	/**
	 * Moves every shape's top to the smallest top among them, keeping each height. With no shapes
	 * nothing changes.
	 */
	@Override
	protected final void performAction(ActionContext actionContext) {
		CalcEditorActivity bookActivity = this.getEditorActivity();
		ShapeContainer shapes = bookActivity.getShapeRange();
		int num = shapes.getShapeCount();
		BookView bookview = bookActivity.getEditorBookView();
		// Any real top replaces this start value, and with no shapes the second loop never runs,
		// so it is never written.
		float min = Float.MAX_VALUE;
		for (int i = 0; i < num; ++i) {
			IShape shape = shapes.getShape(i);
			BoundsShape localBounds = (BoundsShape) shape.getBounds();
			RectF rect = bookview.getLayoutModel().toPixelBoundsF(localBounds, false);
			float shapeTop = rect.top;
			if (shapeTop < min) {
				min = shapeTop;
			}
		}
		RectF bounds = null;
		for (int i = 0; i < num; ++i) {
			IShape shape = shapes.getShape(i);
			BoundsShape localBounds = (BoundsShape) shape.getBounds();
			RectF rect = bookview.getLayoutModel().toPixelBoundsF(localBounds, false);
			bounds = rect;
			float height = rect.height();
			// Example: min 40 and height 30 give top 40, bottom 70.
			bounds.top = min;
			bounds.bottom = height + bounds.top;
			// Pixel bounds go back through the same layout model, with the same flag used when
			// reading, before the shape takes them.
			shape.setBounds(bookview.getLayoutModel().toCellBoundsF(bounds, false));
		}
	}
}
