package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.FormControl;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.drawing.DrawingLayer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.UndoableEdit;

/**
 * Helper class for handling undo/redo when shapes are present
 */
public final class DrawingUndoHelper extends DrawingUndoManager {

    /**
     * Set by attachTo. detach and recordSelection dereference it, so they require an earlier
     * attachTo.
     */
    private transient DrawingLayer drawingLayer;

    /**
     * The android Activity to talk to.
     */
    CalcEditorActivity activity;

    public DrawingUndoHelper(CalcEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Get the current sheet's drawing layer.
     */
    @Override
    public final DrawingLayer getDrawingLayer() {
        return activity.getBookViewCopy().getActiveDrawingLayer();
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
    public final void attachTo(DrawingLayer layer) {
        drawingLayer = layer;
        SolverContainer solverContainer = layer.getSolverContainer();
        ShapeContainer shapeContainer = layer.getShapeContainer();
        shapeContainer.addListener(this);
        solverContainer.addListener(this);
        setLastSelection(shapeContainer.getSelection());
    }

    @Override
    public final void postEdit(UndoableEdit e) {
        // Pairs each drawing edit with a RememberCurrentSheetEdit, shape edit first, and posts the
        // pair through the book view instead of this manager.
        CalcCompoundEdit edit = new CalcCompoundEdit();
        edit.addEdit(e);
        edit.addEdit(new RememberCurrentSheetEdit(activity.getBookView2()));
        edit.end();
        activity.getBookView2().postEdit(edit);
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
        drawingLayer.getShapeContainer().removeListener(this);
        drawingLayer.getSolverContainer().removeListener(this);
        lastSelection = null;
        compoundEdit.end();
    }

    @Override
    protected final UndoableEdit createShapeListEdit(ShapeListChangeEvent e) {
        return new CalcShapeListEdit(e);
    }

    @Override
    public final void attachToLayer() {
        attachTo(activity.getBookViewCopy().getActiveDrawingLayer());
    }

    @Override
    protected final void recordSelection() {
        ShapeContainer cont = drawingLayer.getShapeContainer();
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
        public final boolean appliesTo(CVSheet calcSheet) {
            ShapeContainer sc = calcSheet.getShapeContainer();
            // Matches by identity of the shape container.
            return sc == event.getContainer();
        }

        @Override
        protected final void onShapesAdded() {
            super.onShapesAdded();
            // After removal is handled, the host's form control is added back to the control
            // manager. Each id of an attached chart is then mapped to that chart; a chart with
            // null ids adds nothing.
            registerHostControl();
        }

        @Override
        protected final void onShapesRemoved() {
            super.onShapesRemoved();
            registerHostControl();
            IShape root = event.oldShape;
            if (root instanceof CVHostControlShape && ((CVHostControlShape)root).getChart() != null) {
                ChartDoc oobj = ((CVHostControlShape)root).getChart();
                int[] ids = oobj.getIds();
                if (ids != null) {
                    for (int i = 0; i < ids.length; i++) {
                        activity.getBookView2().getDocument().chartMap.put(Integer.valueOf(ids[i]), oobj);
                    }
                }
            }
        }

        @Override
        protected final void onShapesRemovedPre() {
            super.onShapesRemovedPre();
            // The form control is removed from the control manager after the superclass step.
            unregisterHostControl();
        }

        @Override
        protected final void onShapesRestored() {
            super.onShapesRestored();
            unregisterHostControl();
            IShape root = event.oldShape;
            if (root instanceof CVHostControlShape && ((CVHostControlShape)root).getChart() != null) {
                activity.getBookView2().getDocument().chartMap.remove(((CVHostControlShape)root).getChart());
            }
        }

        private void unregisterHostControl() {
            IShape root = event.oldShape;
            if (root instanceof CVHostControlShape) {
                ShapeControl sc = ((CVHostControlShape)root).getControl();
                if (sc instanceof FormControl) {
                    activity.getBookView2().getDocument().getControlManager().removeControl((FormControl)sc);
                }
            }
        }

        private void registerHostControl() {
            IShape root = event.oldShape;
            if (root instanceof CVHostControlShape) {
                ShapeControl sc = ((CVHostControlShape)root).getControl();
                if (sc instanceof FormControl) {
                    activity.getBookView2().getDocument().getControlManager().addControl((FormControl)sc);
                }
            }
        }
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
