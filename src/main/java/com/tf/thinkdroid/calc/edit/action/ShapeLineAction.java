/*
 * Sets the outline of each selected shape that is not a group to the given colour and opacity, and
 * switches the line on.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected shapes' outlines the colour picked (the automatic choice is the default line colour).
 */
public final class ShapeLineAction extends ColorAction {

	public ShapeLineAction(TFActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected void applyColor(MSOColor color, float alpha) {
		ShapeContainer selected = getEditorActivity().getShapeRange();
		if (selected == null) {
			return;
		}
		for (int i = 0; i < selected.getShapeCount(); i++) {
			IShape shape = selected.getShape(i);
			// Group shapes are left unchanged, and the shapes inside them are not visited.
			if (!(shape instanceof com.tf.drawing.GroupShape)) {
				// Starts from the shape's line format through copyFormat, or from a new LineFormat
				// when the shape has none, then sets it back with setLineFormat.
				com.tf.drawing.LineFormat line = shape.getLineFormat() == null ? new com.tf.drawing.LineFormat()
						: (com.tf.drawing.LineFormat) shape.getLineFormat().copyFormat();
				line.setLineOn(true);
				line.setColor(color);
				line.setOpacity(alpha);
				shape.setLineFormat(line);
			}
		}
	}
}
