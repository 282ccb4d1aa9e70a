/*
 * Removes every shape in the editor's current shape selection from the active sheet. The selection
 * is first copied into a plain list. Each listed shape is then deselected and taken out of the
 * sheet's shape container. If the view holds a chart shape and the removed shape is a chart with a
 * control, the view's chart-editing target is cleared. Afterwards the selection is dropped,
 * listeners get a shapeSelectionUpdate event, and a refresh and an action-bar update are
 * requested.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;

public final class CopyViewShapesAction extends ProgressAction {

    public CopyViewShapesAction(TFActivity activity, int actionID) {
        super(activity, R.id.calc_edit_delete_shapes);
    }

    @Override
    protected final void performAction(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        EditorBookView bookViewCopy = activity.getEditorBookView();
        CalcSheet worksheet = activity.getBook().getActiveSheet();

        ShapeContainer copiedShapes = activity.getShapeRange();

        int size = copiedShapes.size();
        // The list is filled before any shape is removed, so the second loop walks a fixed set of
        // shapes while the sheet's container changes.
        ArrayList tmpShapes = new ArrayList(size);

        for (int i=0; i<size; i++) {
            tmpShapes.add(copiedShapes.get(i));
        }

        ShapeContainer targetShapes = worksheet.getShapes();

        for (int i=0; i<size; i++) {
            IShape c = (IShape)tmpShapes.get(i);
            c.setSelected(false);

            targetShapes.remove(c);

            // Clearing the editing chart keeps the view from pointing at a chart that is no longer
            // on the sheet.
            if (bookViewCopy.hasChartShape() && c instanceof CVHostControlShape) {
                ShapeControl shapeControl = ((CVHostControlShape)c).getControl();
                if (shapeControl != null
                        && ((CVHostControlShape) c).isChart()) {
                    bookViewCopy.setCurrentEditingChartShape(null);
                }
            }
        }

        // no shape is selected any more: the frame and the shape commands let go of them
        activity.setShapeRange(null);
        firePropertyChange(this, "shapeSelectionUpdate", null, null);

        activity.scheduleRefresh();
        activity.updateActionItems();
    }

}
