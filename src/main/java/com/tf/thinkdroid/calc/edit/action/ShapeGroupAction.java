/*
 * Acts according to the selection. A single GroupShape is ungrouped: its children replace it in
 * the sheet's shape list at its old index. Two or more shapes are grouped into a new GroupShape
 * inserted just above the topmost member. Either branch runs inside one drawing undo edit. The
 * shapes it produces become the new selection, and then shapeSelectionUpdate is fired.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Groups the selected shapes into one (two or more selected), or takes a selected group apart
 * (one group selected), as one drawing undo step. The group takes the place of its topmost shape
 * in the drawing order; its children keep their places as fractions of the group.
 */
public final class ShapeGroupAction extends CalcEditorAction {

	public ShapeGroupAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		ShapeContainer selected = activity.getShapeRange();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (selected == null || sheet == null) {
			return;
		}
		ShapeContainer shapes = sheet.getShapes();
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		ShapeRange result = new ShapeRange();
		// Ungroup branch. A single shape that is not a group reaches the final else and returns.
		if (selected.getShapeCount() == 1 && selected.getShape(0) instanceof GroupShape) {
			GroupShape group = (GroupShape) selected.getShape(0);
			// The index is taken before the group is removed, so the children can fill its slot.
			int index = shapes.indexOf(group);
			undo.beginEdit();
			ShapeRange children = GroupActions.getChildShapes(group, activity.getBookView(), sheet);
			shapes.removeShape(group);
			for (int i = 0; i < children.getShapeCount(); i++) {
				// Children go in at consecutive positions starting at the group's old index,
				// keeping their order; Math.min keeps each position within the list size.
				shapes.insertShape(Math.min(index + i, shapes.getShapeCount()), children.getShape(i));
				result.add(children.getShape(i));
			}
			undo.endEdit();
		} else if (selected.getShapeCount() > 1) {
			ShapeRange members = new ShapeRange();
			Rectangle union = null;
			int top = -1;
			// The loop walks the sheet's shape list rather than the selection, so members come out
			// in drawing order and top ends as the highest index of a selected shape.
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				IShape shape = shapes.getShape(i);
				if (selected.containsShape(shape)) {
					members.add(shape);
					Rectangle r = shape.getBounds().getRectangle(shape);
					union = union == null ? new Rectangle(r) : union.union(r);
					top = i;
				}
			}
			// Stops before any undo edit opens in two cases. One is when fewer than two selected
			// shapes were found on the sheet. The other is when the union has no area, which would
			// make the fractions below non-finite.
			if (members.getShapeCount() < 2 || union.width <= 0 || union.height <= 0) {
				return;
			}
			undo.beginEdit();
			GroupShape group = new GroupShape();
			group.setShapeID(shapes.nextShapeID());
			group.setBounds(new BoundsShape(sheet, GroupActions.toShapeBounds(sheet, union)));
			for (int i = 0; i < members.getShapeCount(); i++) {
				IShape shape = members.getShape(i);
				Rectangle r = shape.getBounds().getRectangle(shape);
				shape.setSelected(false);
				// Bounds become fractions of the union. For example, union (100, 50, 200, 100) and
				// shape (150, 75, 50, 25) give (50/200, 25/100, 50/200, 25/100) = (0.25, 0.25,
				// 0.25, 0.25).
				shape.setBounds(new ChildBounds(new Rectangle2D.Double((double) (r.x - union.x) / union.width,
						(double) (r.y - union.y) / union.height, (double) r.width / union.width,
						(double) r.height / union.height)));
				group.addChild(shape);
			}
			// The group is inserted while top still points at the topmost member. The removals
			// that follow shift it down without changing its order relative to unselected shapes.
			shapes.insertShape(top + 1, group);
			for (int i = 0; i < members.getShapeCount(); i++) {
				shapes.removeShape(members.getShape(i));
				// Each member's container becomes the group instead of the sheet's list.
				members.getShape(i).setContainer(group);
			}
			group.setContainer(shapes);
			undo.endEdit();
			result.add(group);
		} else {
			return;
		}
		for (int i = 0; i < result.getShapeCount(); i++) {
			// The result holds either the ungrouped children or the new group. They are marked
			// selected and become the activity's shape range.
			result.getShape(i).setSelected(true);
		}
		activity.setShapeRange(result);
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}
}
