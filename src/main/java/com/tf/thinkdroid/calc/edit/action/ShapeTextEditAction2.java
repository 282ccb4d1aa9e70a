/*
 * Inserts a new, empty text box into the active sheet and starts editing its text. performAction
 * creates the shape, adds it to the sheet, places it at a default size converted into sheet
 * bounds, and gives it empty text. If shapes were selected, the first of them gives up its
 * selection and also passes on its style when its type matches. Listeners then learn of the new
 * selection and of the start of text editing, and the popup view is refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.RichString;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.edit.ShapeCreator;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * This class represents an Action of editing shape text.
 */
public final class ShapeTextEditAction2 extends PositionedAction {
    /**
     * A 130 dp square converted to pixels once, in the constructor.
     */
    private Dimension defaultSize;

    public ShapeTextEditAction2(TFActivity activity, int id, ActionController ctrlFactory) {
        super(activity, R.id.calc_edit_insert_text_box,
                new CalcCtrlBase[] { ctrlFactory.get(0),
                        ctrlFactory.get(37) });
        this.defaultSize = new Dimension((int)DisplayUtils.dpToPx(130.0f), (int)DisplayUtils.dpToPx(130.0f));
    }

    @Override
    protected void performAction(ActionContext actionEvent) {
        CalcEditorActivity activity = getEditorActivity();
        if (activity == null) {
            return;
        }
        setExtraClosePopup(actionEvent, true);

        CalcSheet sheetDoc = activity.getBook().getActiveSheet();

        // If no text box can be created, the method returns before the sheet is touched.
        IShape shapeObj = ShapeCreator.createTextBox(activity.getBook().getActiveSheet().getShapeContainer(), true, false);
        if (shapeObj == null) {
            return;
        }
        sheetDoc.getShapes().addShape(shapeObj);
        
        // The rectangle starts at 0,0 with the default size; toSheetBounds turns it into the
        // bounds set on the shape.
        Rectangle bounds = new Rectangle(defaultSize);

        EditorBookView rootCell = activity.getEditorBookView();
        BoundsShape shapeBounds = toSheetBounds(bounds, rootCell);
        shapeObj.setBounds(shapeBounds);
        activity.getEditorBookView().requestFocus();

        // Editing starts from an empty rich string with no formatting runs.
        RichString richStrObj = new RichString("", null);
        shapeObj.setClientTextbox(richStrObj);

        if (activity.getShapeRange() != null) {
            IShape prevShapeObj = activity.getShapeRange().getShape(0);
            // The last shape style is copied only when the previously selected shape has the same
            // type as the new text box.
            if (prevShapeObj.getShapeType() == shapeObj.getShapeType()) {
                activity.applyLastShapeStyle(shapeObj);
            }

            // The previous shape is deselected, so only the new text box stays selected.
            prevShapeObj.setSelected(false);
        }

        shapeObj.setSelected(true);

        activity.notifyEvent(CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, null));
        // The new shape is passed as the event's new value, so listeners know which shape to edit.
        firePropertyChange(sheetDoc, "shapeTextEditStarted", null, shapeObj);

        activity.getSPopupView().refresh();
    }
}
