/*
 * Implements ColorAction's applyColor hook. For each selected shape that is not a group, the fill
 * is built from copyFormat of its existing fill, or from a new FillFormat, then turned on with the
 * given colour and alpha and set back on the shape.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Fills the selected shapes with the colour picked (the automatic choice is the default fill colour).
 */
public final class ShapeFillAction extends ColorAction {

	public ShapeFillAction(TFActivity activity, int id) {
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
			// Group shapes are skipped here, so their children keep their fills.
			if (!(shape instanceof com.tf.drawing.GroupShape)) {
				com.tf.drawing.FillFormat fill = shape.getFillFormat() == null ? new com.tf.drawing.FillFormat()
						: (com.tf.drawing.FillFormat) shape.getFillFormat().copyFormat();
				fill.setFilled(true);
				fill.setColor(color);
				fill.setOpacity(alpha);
				shape.setFillFormat(fill);
			}
		}
	}
}
