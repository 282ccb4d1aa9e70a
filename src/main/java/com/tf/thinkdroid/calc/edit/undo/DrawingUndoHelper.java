package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.UndoableEdit;

/**
 * Helper class for handling undo/redo when shapes are present
 */
public final class DrawingUndoHelper extends DrawingUndoManager {

    /**
     * The shapes of the sheet followed, set by attachTo. detach and recordSelection dereference it,
     * so they require an earlier attachTo.
     */
    private transient ShapeContainer drawingLayer;

    /**
     * The android Activity to talk to.
     */
    CalcEditorActivity activity;

    public DrawingUndoHelper(CalcEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Get the current sheet's shapes.
     */
    private ShapeContainer getActiveShapes() {
        return activity.getEditorBookView().getActiveSheet().getShapeContainer();
    }

    @Override
    public final void onShapeListChange(ShapeListChangeEvent e) {
        // A change whose old shape carries NO_UNDO is not recorded. A change with no old shape is
        // always recorded.
        if (e.oldShape == null || 
                e.oldShape.get(IShape.NO_UNDO) == null) {
            super.onShapeListChange(e);
        }
    }

    @Override
    public final void attachTo(ShapeContainer shapeContainer) {
        drawingLayer = shapeContainer;
        super.attachTo(shapeContainer);
    }

    @Override
    public final void postEdit(UndoableEdit e) {
        // Pairs each drawing edit with a RememberCurrentSheetEdit, shape edit first, and posts the
        // pair through the book view instead of this manager.
        CalcCompoundEdit edit = new CalcCompoundEdit();
        edit.addEdit(e);
        edit.addEdit(new RememberCurrentSheetEdit(activity.getEditorBookView()));
        edit.end();
        activity.getEditorBookView().addEdit(edit);
    }
    
    /**
     * Any selection is recorded before flush so that it goes out with the flushed edits. The
     * listeners are then removed so this helper stops receiving events from the old layer.
     */
    public final void detach(boolean postCurrentSelection) {
        if (postCurrentSelection) {
            recordSelection();
        }
        flush();
        detachFromLayer();
        lastSelection = null;
        compoundEdit.end();
    }

    @Override
    protected final UndoableEdit createShapeListEdit(ShapeListChangeEvent e) {
        return new CalcShapeListEdit(e);
    }

    @Override
    public final void attachToLayer() {
        attachTo(getActiveShapes());
    }

    @Override
    protected final void recordSelection() {
        ShapeContainer cont = drawingLayer;
        compoundEdit.addEdit(new CalcSelectEdit(lastSelection, cont.getSelection()));
    }

    @Override
    public final void dispose() {
        // this has the effect of posting the current selection
        detach(true); 
    }
    
    public class CalcShapeListEdit extends DrawingUndoManager.ShapeListEdit implements SheetScopedEdit {

        public CalcShapeListEdit(ShapeListChangeEvent e) {
            super(e);
        }

        @Override
        public final boolean affectsSheet(CalcSheet calcSheet) {
            ShapeContainer sc = calcSheet.getShapeContainer();
            // Matches by identity of the shape container.
            return sc == event.getShapeContainer();
        }

        // The sheet's shapes are its only record of hosted charts and controls (the build's
        // document keeps no chart map or form control manager), so adding and removing them needs
        // nothing more than the shape list edit.
    }

    public class CalcSelectEdit extends DrawingUndoManager.SelectEdit {

        public CalcSelectEdit(ShapeRange previous, ShapeRange current) {
            super(previous, current);
        }

        @Override
        public final void undo() {
            super.undo();
            // The event is recycled right after firing, so listeners must not keep it. Redo below
            // does the same.
            CVMutableEvent evt = CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, null);
            activity.fireEvent(evt);
            evt.recycle();
        }

        @Override
        public final void redo() {
            super.redo();
            CVMutableEvent evt = CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, null);
            activity.fireEvent(evt);
            evt.recycle();
        }

    }
}
