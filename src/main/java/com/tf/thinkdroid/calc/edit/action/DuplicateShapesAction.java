/*
 * Duplicates the selected shapes on the active sheet. Each original is deselected, and its copy
 * gets a fresh shape ID from the sheet's container, is registered with the sheet's shape listener,
 * is added to the sheet and is left selected. A shapeSelectionUpdate event with new value FALSE is
 * fired at the end.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class DuplicateShapesAction extends ProgressAction {

    public DuplicateShapesAction(TFActivity activity, int actionID) {
        super(activity, R.id.calc_edit_duplicate_shapes);
    }

    @Override
    protected final void performAction(ActionContext context)  {
        CalcSheet sheet = getEditorActivity().getBook().getActiveSheet();

        ShapeContainer shapes = getEditorActivity().getShapeRange().snapshot();
        ShapeContainer sheetShapes = sheet.getShapes();

        int size = shapes.size();
        ShapeContainer cloneShapes = new ShapeRange();

        for (int i=0; i<size; i++) {
            IShape c = shapes.get(i);
            c.setSelected(false);

            IShape cloneShape = c.copy();
            // The new ID is set before the clone is registered and added, so the sheet only ever
            // sees the clone under that ID.
            cloneShape.setShapeID(sheet.getShapeContainer().nextShapeID());

            sheet.addShapeListener(cloneShape);

            sheetShapes.add(cloneShape);

            cloneShape.setSelected(true);
            cloneShapes.add(cloneShape);
        }

        firePropertyChange(this, "shapeSelectionUpdate", null, Boolean.FALSE);
    }
}
