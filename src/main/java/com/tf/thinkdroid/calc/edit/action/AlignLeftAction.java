/*
 * Lines up the selected shapes on one edge, chosen by the active sheet's direction. Each shape's
 * cell-anchored bounds are converted to pixels through the book view's layout model, and the
 * shared edge is found in pixels. Each moved pixel rectangle is then converted back to cell bounds
 * and stored on the shape. A first pass finds the edge and a second pass moves the shapes, and
 * ViewRefreshAction refreshes the layout after the action runs.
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

public final class AlignLeftAction extends ViewRefreshAction {

	public AlignLeftAction(TFActivity activity, int actionID, ActionController controls) {
		super(activity, actionID, new CalcCtrlBase[] { controls.get(35) });
	}

	/**
	 * In right-to-left sheets every shape's right edge moves to the largest right edge. In
	 * left-to-right sheets every left edge moves to the smallest left edge. Widths are kept, and
	 * with no shapes nothing moves.
	 */
	@Override
	protected final void performAction(ActionContext actionContext) {
		CalcEditorActivity bookActivity = this.getEditorActivity();
		ShapeContainer shapes = bookActivity.getShapeRange();
		int num = shapes.getShapeCount();
		BookView bookview = bookActivity.getEditorBookView();
		boolean rtl = bookActivity.getBook().getActiveSheet().isRightToLeft();
		RectF bounds = null;
		float max;
		if (rtl) {
			// Starts below the right edges expected here, so the first shape sets the value: right
			// edges 120 and 200 give 200.
			max = -1;
			for (int i = 0; i < num; ++i) {
				IShape shape = shapes.getShape(i);
				BoundsShape localBounds = (BoundsShape) shape.getBounds();
				RectF rect = bookview.getLayoutModel().toPixelBoundsF(localBounds, false);
				float shapeRight = rect.left + rect.width();
				if (shapeRight > max) {
					max = shapeRight;
				}
			}
			// The second pass converts each shape to pixels again instead of reusing the first
			// pass's rectangles.
			for (int i = 0; i < num; ++i) {
				IShape shape = shapes.getShape(i);
				BoundsShape localBounds = (BoundsShape) shape.getBounds();
				RectF rect = bookview.getLayoutModel().toPixelBoundsF(localBounds, false);
				bounds = rect;
				float width = rect.width();
				// The converted rectangle is edited in place; a shape 50 wide with a target of 200
				// gets left 150 and right 200.
				bounds.left = max - width;
				bounds.right = width + bounds.left;
				shape.setBounds(bookview.getLayoutModel().toCellBoundsF(bounds, false));
			}
		} else {
			// Despite its name, max holds the smallest left edge in this branch; left edges 30 and
			// 80 give 30.
			max = Float.MAX_VALUE;
			for (int i = 0; i < num; ++i) {
				IShape shape = shapes.getShape(i);
				BoundsShape localBounds = (BoundsShape) shape.getBounds();
				RectF rect = bookview.getLayoutModel().toPixelBoundsF(localBounds, false);
				float shapeLeft = rect.left;
				if (shapeLeft < max) {
					max = shapeLeft;
				}
			}
			for (int i = 0; i < num; ++i) {
				IShape shape = shapes.getShape(i);
				BoundsShape localBounds = (BoundsShape) shape.getBounds();
				RectF rect = bookview.getLayoutModel().toPixelBoundsF(localBounds, false);
				bounds = rect;
				float width = rect.width();
				// Only the left edge is shared; the right edge is rebuilt from this shape's own
				// pixel width.
				bounds.left = max;
				bounds.right = width + bounds.left;
				shape.setBounds(bookview.getLayoutModel().toCellBoundsF(bounds, false));
			}
		}
	}
}
