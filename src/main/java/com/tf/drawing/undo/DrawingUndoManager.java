package com.tf.drawing.undo;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingLayer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeListener;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Records the changes made to a drawing's shapes (shapes added and removed, properties set, the
 * selection) as undoable edits. Changes are gathered into one compound edit until flush, which
 * posts it; by default it goes to this manager's own history.
 */
public class DrawingUndoManager extends UndoManager implements ShapeListener {

    private static final long serialVersionUID = 1L;

    /** The edit gathering the changes since the last flush. */
    protected CompoundEdit compoundEdit = new CompoundEdit();
    /** The same edit, under the name the presentation's manager uses. */
    protected CompoundEdit currentEdit = compoundEdit;

    /** The selection when the current edit began. */
    protected ShapeRange lastSelection;
    protected ShapeRange startSelection;

    /** Set while an edit is undone or redone, so the changes it makes are not recorded again. */
    private boolean applying;
    private int textEditDepth;
    private transient ShapeContainer attached;

    /** The drawing the manager follows; null unless a subclass says. */
    public DrawingLayer getDrawingLayer() {
        return null;
    }

    /** The page the manager follows; null unless a subclass says. */
    public DrawingContainer getContainer() {
        return null;
    }

    public void attachTo(DrawingLayer layer) {
        attachTo(layer.getShapeContainer());
    }

    /** Starts recording the changes to the shapes of container. */
    public void attachTo(ShapeContainer container) {
        detachFromLayer();
        attached = container;
        container.addShapeListener(this);
        setLastSelection(container.getSelection());
    }

    public void attachToLayer() {
        DrawingLayer layer = getDrawingLayer();
        if (layer != null) {
            attachTo(layer);
        } else if (getContainer() != null) {
            attachTo(getContainer().getShapeContainer());
        }
    }

    public void detachFromLayer() {
        if (attached != null) {
            attached.removeShapeListener(this);
            attached = null;
        }
    }

    public void setLastSelection(ShapeRange selection) {
        lastSelection = selection;
        startSelection = selection;
    }

    public final UndoableEdit getEdit() {
        return compoundEdit;
    }

    public final boolean isApplying() {
        return applying;
    }

    public void onShapeListChange(ShapeListChangeEvent e) {
        if (!applying) {
            compoundEdit.addEdit(createShapeListEdit(e));
        }
    }

    public void onShapePropertyChange(IShape shape, IShape.Key key, Object oldValue, Object newValue) {
        if (!applying) {
            compoundEdit.addEdit(new PropertyEdit(shape, key, oldValue, newValue));
        }
    }

    /** A text format of a shape was touched; subclasses add what that needs. */
    public void onTextFormatChanged(TextFormat touchedFormat) {
    }

    protected UndoableEdit createShapeListEdit(ShapeListChangeEvent e) {
        return new ShapeListEdit(e);
    }

    /** Adds the change of selection since the edit began to the current edit. */
    protected void recordSelection() {
        if (attached != null) {
            ShapeRange current = attached.getSelection();
            if (lastSelection == null || !lastSelection.equals(current)) {
                compoundEdit.addEdit(new SelectEdit(lastSelection, current));
            }
            setLastSelection(current);
        }
    }

    public void beginTextEdit() {
        textEditDepth++;
    }

    public void endTextEdit() {
        if (textEditDepth > 0 && --textEditDepth == 0) {
            endEdit();
        }
    }

    private int captureDepth;

    /** Starts gathering the changes of one user action; calls may nest. */
    public void beginEdit() {
        captureDepth++;
    }

    /**
     * Ends gathering; the outermost end posts the action as one edit, unless an endEdit inside
     * posted it already (nothing gathered since).
     */
    public void commitEdit() {
        if (captureDepth > 0 && --captureDepth == 0 && compoundEdit.isSignificant()) {
            endEdit();
        }
    }

    public void beginCapture() {
        beginEdit();
    }

    public void endCapture() {
        commitEdit();
    }

    public void beginCompound() {
        beginEdit();
    }

    public void startCompound() {
        beginEdit();
    }

    public void commitCompound() {
        commitEdit();
    }

    public void endCompound() {
        commitEdit();
    }

    /** Ends the current edit with its selection change and posts it. */
    public void endEdit() {
        recordSelection();
        flush();
    }

    public void commit() {
        endEdit();
    }

    /** Posts the changes gathered so far as one edit, if there are any, and starts a new one. */
    public void flush() {
        CompoundEdit edit = compoundEdit;
        edit.end();
        compoundEdit = new CompoundEdit();
        currentEdit = compoundEdit;
        if (edit.isSignificant()) {
            postEdit(edit);
        }
    }

    /** Where a finished edit goes: this manager's history. */
    public void postEdit(UndoableEdit e) {
        addEdit(e);
        notifyListeners();
    }

    /** Told when what can be undone or redone changes (for the undo and redo buttons). */
    public interface StateListener {
        void undoStateChanged(DrawingUndoManager manager);
    }

    private transient java.util.List<StateListener> stateListeners;

    public final void addStateListener(StateListener listener) {
        if (stateListeners == null) {
            stateListeners = new java.util.ArrayList<StateListener>();
        }
        stateListeners.add(listener);
    }

    public final void removeStateListener(StateListener listener) {
        if (stateListeners != null) {
            stateListeners.remove(listener);
        }
    }

    /** Tells the state listeners that what can be undone or redone may have changed. */
    public void notifyListeners() {
        if (stateListeners != null) {
            for (StateListener l : new java.util.ArrayList<StateListener>(stateListeners)) {
                l.undoStateChanged(this);
            }
        }
    }

    /** The same as {@link #notifyListeners()}. */
    public void updateState() {
        notifyListeners();
    }

    @Override
    public synchronized void undo() throws CannotUndoException {
        super.undo();
        notifyListeners();
    }

    @Override
    public synchronized void redo() throws CannotRedoException {
        super.redo();
        notifyListeners();
    }

    public void dispose() {
        flush();
        detachFromLayer();
    }

    private void apply(Runnable r) {
        boolean was = applying;
        applying = true;
        try {
            r.run();
        } finally {
            applying = was;
        }
    }

    /** A shape added to or removed from a container. */
    public class ShapeListEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        protected final ShapeListChangeEvent event;

        public ShapeListEdit(ShapeListChangeEvent e) {
            this.event = e;
        }

        public void undo() throws CannotUndoException {
            super.undo();
            apply(new Runnable() {
                public void run() {
                    ShapeContainer c = event.getShapeContainer();
                    switch (event.type) {
                    case ShapeListChangeEvent.ADDED:
                        onShapesRemovedPre();
                        c.removeShape(event.newShape);
                        break;
                    case ShapeListChangeEvent.REMOVED:
                        c.insertShape(Math.min(event.index, c.getShapeCount()), event.oldShape);
                        onShapesRemoved();
                        break;
                    default:
                        c.setShape(event.index, event.oldShape);
                    }
                }
            });
        }

        public void redo() throws CannotRedoException {
            super.redo();
            apply(new Runnable() {
                public void run() {
                    ShapeContainer c = event.getShapeContainer();
                    switch (event.type) {
                    case ShapeListChangeEvent.ADDED:
                        c.insertShape(Math.min(event.index, c.getShapeCount()), event.newShape);
                        onShapesAdded();
                        break;
                    case ShapeListChangeEvent.REMOVED:
                        onShapesRemovedPre();
                        c.removeShape(event.oldShape);
                        onShapesRestored();
                        break;
                    default:
                        c.setShape(event.index, event.newShape);
                    }
                }
            });
        }

        /** After an added shape is put back by redo. */
        protected void onShapesAdded() {
        }

        /** After a removed shape is put back by undo. */
        protected void onShapesRemoved() {
        }

        /** Before a shape is taken out by undo of its adding or redo of its removal. */
        protected void onShapesRemovedPre() {
        }

        /** After a removal is made again by redo. */
        protected void onShapesRestored() {
        }

        public String getPresentationName() {
            return event.type == ShapeListChangeEvent.ADDED ? "Insert Shape" : "Delete Shape";
        }
    }

    /** A property of a shape set. */
    public class PropertyEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final IShape shape;
        private final IShape.Key key;
        private final Object oldValue;
        private final Object newValue;

        public PropertyEdit(IShape shape, IShape.Key key, Object oldValue, Object newValue) {
            this.shape = shape;
            this.key = key;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        private void set(final Object value) {
            apply(new Runnable() {
                public void run() {
                    if (value == null) {
                        shape.remove(key);
                    } else {
                        shape.put(key, value);
                    }
                }
            });
        }

        public void undo() throws CannotUndoException {
            super.undo();
            set(oldValue);
        }

        public void redo() throws CannotRedoException {
            super.redo();
            set(newValue);
        }
    }

    /** The selection changed from previous to current. */
    public class SelectEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final ShapeRange previous;
        private final ShapeRange current;

        public SelectEdit(ShapeRange previous, ShapeRange current) {
            this.previous = previous;
            this.current = current;
        }

        private void select(ShapeRange off, ShapeRange on) {
            if (off != null) {
                for (IShape s : off) {
                    s.setSelected(false);
                }
            }
            if (on != null) {
                for (IShape s : on) {
                    s.setSelected(true);
                }
            }
        }

        public void undo() throws CannotUndoException {
            super.undo();
            select(current, previous);
        }

        public void redo() throws CannotRedoException {
            super.redo();
            select(previous, current);
        }

        public boolean isSignificant() {
            return false;
        }
    }
}
