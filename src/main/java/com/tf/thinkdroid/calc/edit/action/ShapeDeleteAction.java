/*
 * Copies the selected shapes into a ShapeRange. Then, within one drawing undo edit, it deselects
 * each one and removes it from the active sheet's shape container. Finally it clears the
 * activity's selection and fires shapeSelectionUpdate.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes the selected shapes from the active sheet, as one drawing undo step.
 */
public final class ShapeDeleteAction extends CalcEditorAction {

	public ShapeDeleteAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		ShapeContainer selected = activity.getShapeRange();
		// Needs a non-empty selection and an open book; otherwise nothing happens.
		if (selected == null || selected.getShapeCount() == 0 || activity.getBook() == null) {
			return;
		}
		// a copy: the selection changes while its shapes are removed
		ShapeRange deleted = new ShapeRange();
		for (int i = 0; i < selected.getShapeCount(); i++) {
			deleted.add(selected.getShape(i));
		}
		ShapeContainer shapes = activity.getBook().getActiveSheet().getShapes();
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		undo.beginEdit();
		for (int i = 0; i < deleted.getShapeCount(); i++) {
			IShape shape = deleted.getShape(i);
			// Each shape is deselected before removal, so no removed shape stays marked as
			// selected.
			shape.setSelected(false);
			shapes.removeShape(shape);
		}
		undo.endEdit();
		// The selection is cleared because its shapes no longer belong to the sheet.
		activity.setShapeRange(null);
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}
}
