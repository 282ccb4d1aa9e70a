/*
 * Spaces the selected shapes evenly along the horizontal axis. All shapes are copied into a
 * ShapeRange and sorted by pixel centre through the book view's layout model. The first and last
 * shapes stay where they are and mark the two ends. Each shape between them is moved in pixels,
 * converted back to cell bounds, and given new column anchors only.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;
import java.util.Comparator;

/**
 * Distribute Horizontally action. Spreads the horizontal centres of the
 * selected shapes evenly between the leftmost and the rightmost one.
 * 
 * */
public final class DistributeHorizontalAction extends ViewRefreshAction {
	public DistributeHorizontalAction(TFActivity activity, int actionID,
			ActionController controls) {
		super(activity, actionID, new CalcCtrlBase[] { controls.get(36) });
	}

	@Override
	protected final void performAction(ActionContext actionContext) {
		CalcEditorActivity bookActivity = this.getEditorActivity();
		ShapeContainer shapes = bookActivity.getShapeRange();
		final ShapeRectCalculator view = bookActivity.getEditorBookView()
				.getLayoutModel();
		ShapeRange sp = shapes.getRange(0, shapes.getShapeCount());
		/**
		 * Sort the shapes by their horizontal centre.
		 * */
		sp.sort(new Comparator() {
			@Override
			public final int compare(Object first, Object second) {
				// Centres use integer division, and each comparison converts both shapes to pixels
				// again.
				Rectangle rect1 = view.toPixelBounds(((BoundsShape) ((IShape) first)
						.getBounds()), false);
				Rectangle rect2 = view.toPixelBounds(((BoundsShape) ((IShape) second)
						.getBounds()), false);
				return rect1.x + rect1.width / 2
						- (rect2.x + rect2.width / 2);
			}
		});
		Rectangle rect = view.toPixelBounds(
				((BoundsShape) sp.getShape(0).getBounds()), false);
		int distLeft = rect.x + rect.width / 2;
		rect = view.toPixelBounds(
				((BoundsShape) sp.getShape(sp.getShapeCount() - 1).getBounds()),
				false);
		int distRight = rect.x + rect.width / 2;
		// The gap between neighbouring centres, rounded to whole pixels: centres 10 and 100 across
		// three shapes give round(90 / 2) = 45, so the middle shape is centred at 55.
		int step = ((int) Math.round(((double) ((distRight - distLeft)) / ((double) (sp
				.getShapeCount() - 1)))));
		int xat = distLeft + step;
		// Only the interior shapes move; with two shapes the loop body never runs.
		for (int i = (1); i < (sp.getShapeCount() - 1); ++i) {
			IShape shape = sp.getShape(i);
			BoundsShape localBounds = (BoundsShape) shape.getBounds();
			Rectangle shapeRect = view.toPixelBounds(localBounds, false);
			// Set new x-position
			shapeRect.x = xat - shapeRect.width / 2;
			BoundsShape movedBounds = view.toCellBounds(shapeRect, false);
			// When conversion yields no bounds, the shape keeps its place but xat still advances.
			if (movedBounds != null && movedBounds.getShapeBounds() != null) {
				ShapeBounds resizedBounds = movedBounds.getShapeBounds();
				ShapeBounds oldBounds = localBounds.getShapeBounds();
				// Rows and row offsets come from the old bounds, so the vertical placement stays
				// exactly as it was.
				shape.setBounds(new BoundsShape(new ShapeBounds(oldBounds.firstRow,
						oldBounds.firstRowOffset, resizedBounds.firstCol, resizedBounds.firstColOffset,
						oldBounds.lastRow, oldBounds.lastRowOffset, resizedBounds.lastCol, resizedBounds.lastColOffset)));
			}
			xat += step;
		}
	}
}
