/*
 * For each selected shape that has a blip format, the old format is swapped for a new BlipFormat
 * that keeps only the picture ID and the getIntSecond value, so every other setting the old format
 * held is dropped. Shapes without a blip format are left alone. The loop runs inside one drawing
 * undo edit, and a shapeSelectionUpdate change is fired afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Resets the selected pictures: the whole picture is shown again, without crop, colour or
 * brightness changes (the picture itself kept), as one drawing undo step.
 */
public final class PictureResetAction extends CalcEditorAction {

	public PictureResetAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		ShapeContainer selected = activity.getShapeRange();
		// With no selection, nothing changes and no undo edit is opened.
		if (selected == null) {
			return;
		}
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		// beginEdit and endEdit bracket every shape's change, so a single undo reverts all of them
		// together.
		undo.beginEdit();
		for (int i = 0; i < selected.getShapeCount(); i++) {
			IShape shape = selected.getShape(i);
			BlipFormat old = shape.getBlipFormat();
			if (old != null) {
				// A new format is built rather than changing the old one, so only the two fields
				// copied below survive.
				BlipFormat plain = new BlipFormat();
				plain.setPictureId(old.getPictureId());
				plain.setIntSecond(old.getIntSecond());
				shape.setBlipFormat(plain);
			}
		}
		undo.endEdit();
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}
}
