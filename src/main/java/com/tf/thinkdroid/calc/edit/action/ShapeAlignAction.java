/*
 * Measures each selected shape's bounds as a Rectangle and unions them into one enclosing box. It
 * then moves each rectangle's x or y against that box according to kind and writes the result back
 * as new sheet bounds, all inside one drawing undo edit. Only positions change; widths and heights
 * keep their values.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;

/**
 * Aligns the selected shapes with each other, the command's way: 0 left edges, 1 centres across,
 * 2 right edges, 3 top edges, 4 middles, 5 bottom edges (of the area around them all), as one
 * drawing undo step. One shape alone stays where it is.
 */
public final class ShapeAlignAction extends CalcEditorAction {

	/**
	 * Alignment mode 0 to 5. Any other value leaves each rectangle's position as measured,
	 * although the bounds are still written back.
	 */
	private final int kind;

	public ShapeAlignAction(TFActivity activity, int actionID, int kind) {
		super(activity, actionID);
		this.kind = kind;
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		ShapeContainer selected = activity.getShapeRange();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		// With fewer than two shapes or no active sheet there is nothing to align against.
		if (selected == null || selected.getShapeCount() < 2 || sheet == null) {
			return;
		}
		// Every rectangle is measured before any shape moves, so the enclosing box reflects the
		// original layout.
		Rectangle[] rects = new Rectangle[selected.getShapeCount()];
		Rectangle all = null;
		for (int i = 0; i < rects.length; i++) {
			IShape shape = selected.getShape(i);
			rects[i] = shape.getBounds().getRectangle(shape);
			// The first rectangle is copied so the box is not the same object as rects[0];
			// Rectangle.union returns a new Rectangle each time.
			all = all == null ? new Rectangle(rects[i]) : all.union(rects[i]);
		}
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		undo.beginEdit();
		for (int i = 0; i < rects.length; i++) {
			Rectangle r = rects[i];
			switch (kind) {
			case 0:
				r.x = all.x;
				break;
			case 1:
				// For example, a box with x 100 and width 200 and a shape of width 50 gives x =
				// 100 + (200 - 50) / 2 = 175. Integer division drops any half.
				r.x = all.x + (all.width - r.width) / 2;
				break;
			case 2:
				// Same example: 100 + 200 - 50 puts x at 250, so the right edges meet at 300.
				r.x = all.x + all.width - r.width;
				break;
			case 3:
				r.y = all.y;
				break;
			case 4:
				r.y = all.y + (all.height - r.height) / 2;
				break;
			case 5:
				r.y = all.y + all.height - r.height;
				break;
			default:
				break;
			}
			// The moved rectangle is converted back to sheet bounds by GroupActions.toShapeBounds.
			selected.getShape(i).setBounds(new BoundsShape(sheet, GroupActions.toShapeBounds(sheet, r)));
		}
		undo.endEdit();
		firePropertyChange(this, "shapeSelectionUpdate", null, this);
	}
}
