/*
 * Spaces the selected shapes evenly along the vertical axis. All shapes are copied into a
 * ShapeRange and sorted by pixel centre through the layout model. The topmost and bottommost
 * shapes keep their places as the two ends. Each shape between them is shifted in pixels,
 * converted back to cell bounds, and given new row anchors only.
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

public final class DistributeVerticalAction extends ViewRefreshAction {
	public DistributeVerticalAction(TFActivity activity, int actionID,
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
		// sort the shapes by their vertical centre
		sp.sort(new Comparator() {

			@Override
			public final int compare(Object first, Object second) {
				Rectangle rect1 = view.toPixelBounds(((BoundsShape) ((IShape) first)
						.getBounds()), false);
				Rectangle rect2 = view.toPixelBounds(((BoundsShape) ((IShape) second)
						.getBounds()), false);
				// Centres use integer division, and each comparison converts both shapes to pixels
				// again.
				return rect1.y + rect1.height / 2
						- (rect2.y + rect2.height / 2);
			}
		});
		Rectangle rect1 = view.toPixelBounds(
				((BoundsShape) sp.getShape(0).getBounds()), false);
		int distTop = rect1.y + rect1.height / 2;
		rect1 = view.toPixelBounds(((BoundsShape) sp.getShape(
				sp.getShapeCount() - 1).getBounds()), false);
		int distBottom = rect1.y + rect1.height / 2;
		// Rounded gap between centres: centres 0 and 90 across four shapes give 90 / 3 = 30, so
		// the two middle shapes are centred at 30 and 60.
		int vstep = ((int) Math.round(((double) ((distBottom - distTop)) / ((double) (sp
				.getShapeCount() - 1)))));
		int yat = distTop + vstep;
		// Only the interior shapes move; with two shapes nothing changes.
		for (int i = 1; i < (sp.getShapeCount() - 1); ++i) {
			IShape shape = sp.getShape(i);
			BoundsShape localBounds = (BoundsShape) shape.getBounds();
			Rectangle shapeRect = view.toPixelBounds(localBounds, false);
			shapeRect.y = yat - shapeRect.height / 2;
			BoundsShape movedBounds = view.toCellBounds(shapeRect, false);
			if (movedBounds != null && movedBounds.getShapeBounds() != null) {
				ShapeBounds resizedBounds = movedBounds
						.getShapeBounds();
				ShapeBounds oldBounds = localBounds.getShapeBounds();
				// Row values come from the moved rectangle, while columns and column offsets are
				// kept from the old bounds so the horizontal placement is untouched.
				shape.setBounds(
						new BoundsShape(new ShapeBounds(resizedBounds.firstRow,
								resizedBounds.firstRowOffset, oldBounds.firstCol, oldBounds.firstColOffset,
								resizedBounds.lastRow, resizedBounds.lastRowOffset, oldBounds.lastCol, oldBounds.lastColOffset)));
			}
			yat += vstep;
		}
	}
}
