package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the shape order commands: moves the selected shapes of the active sheet in the sheet's
 * drawing order (the last shape is drawn on top), as one drawing undo step.
 */
abstract class ShapeOrderAction extends CalcEditorAction {

	ShapeOrderAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	/**
	 * The new index of a selected shape at index, in a list of count shapes. One step forward or
	 * backward, or to the front (count - 1) or to the back (0).
	 */
	protected abstract int newIndex(int index, int count);

	/** Whether the shapes are moved from the top down (toward the front) or from the bottom up. */
	protected abstract boolean towardFront();

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		ShapeContainer selected = activity.getShapeRange();
		if (selected == null || selected.getShapeCount() == 0 || activity.getBook() == null) {
			return;
		}
		ShapeContainer shapes = activity.getBook().getActiveSheet().getShapes();
		List<IShape> moving = new ArrayList<IShape>();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			if (selected.containsShape(shapes.getShape(i))) {
				moving.add(shapes.getShape(i));
			}
		}
		if (moving.isEmpty()) {
			return;
		}
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		undo.beginEdit();
		int count = shapes.getShapeCount();
		if (towardFront()) {
			// the topmost first, so a shape never jumps over another selected one
			for (int i = moving.size() - 1, limit = count - 1; i >= 0; i--, limit--) {
				IShape shape = moving.get(i);
				int to = Math.min(newIndex(shapes.indexOf(shape), count), limit);
				shapes.moveShape(to, shape);
			}
		} else {
			for (int i = 0, limit = 0; i < moving.size(); i++, limit++) {
				IShape shape = moving.get(i);
				int to = Math.max(newIndex(shapes.indexOf(shape), count), limit);
				shapes.moveShape(to, shape);
			}
		}
		undo.endEdit();
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}
}
