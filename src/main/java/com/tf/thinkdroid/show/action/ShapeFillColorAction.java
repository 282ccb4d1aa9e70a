/*
 * Fills the selected shapes through the colour action's two hooks, the automatic colour value and
 * how a picked colour is applied. Every shape is changed between one beginUpdate and endUpdate of
 * the editor's undo support, so the whole change is grouped as one edit.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.util.List;

/**
 * Fills the selected shapes that can be filled with the colour picked in the format popup (the
 * automatic choice: the theme's first accent colour), as one undoable edit.
 */
public final class ShapeFillColorAction extends ColorAction {

	public ShapeFillColorAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected int getColorValue() {
		return ColorSchemeKey.accent1.getValue();
	}

	@Override
	protected boolean applyColor(List targetList, MSOColor color, float alpha, ActionContext actionContext) {
		ShowUndoController undo = ((ShowEditorActivity) getActivity()).getUndoController();
		undo.undoSupport.beginUpdate();
		boolean changed = false;
		for (IShape shape : (List<IShape>) targetList) {
			if (DrawingUtils2.isFillable(shape)) {
				// The fill is edited on a copy and then set back on the shape, not changed on the
				// shape's own format.
				FillFormat fill = (FillFormat) shape.getFillFormat().copyFormat();
				fill.setType(FillFormat.SOLID);
				fill.setFilled(true);
				fill.setColor(color);
				fill.setOpacity(alpha);
				shape.setFillFormat(fill);
				changed = true;
			}
		}
		// Only when at least one shape was filled is the context tagged as a shape-style change;
		// with none fillable, false is returned.
		if (changed) {
			setExtraActionType(actionContext, ShowActionType.SHAPE_STYLE.toString());
		}
		// These run whether or not any shape changed.
		undo.undoSupport.endUpdate();
		undo.undoSupport.postEdit();
		return changed;
	}
}
