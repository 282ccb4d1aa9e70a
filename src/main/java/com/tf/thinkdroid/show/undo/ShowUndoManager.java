package com.tf.thinkdroid.show.undo;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Subclass of the generic DrawingUndoManager that extends it with Show-specific functionality.
 * 
 */
public final class ShowUndoManager extends DrawingUndoManager {
    
    /** The activity that contains this undo manager */
    private ShowActivity activity = null;

    /** Depth of beginIgnore calls; while above 0, shape changes are not recorded. */
    private int ignoreDepth;
    /** The changes gathered between startRecording and stopRecording, until postRecordedEdit. */
    private javax.swing.undo.CompoundEdit recordedEdit;

    /**
     * Constructs a new ShowUndoManager, for the given activity
     */
    public ShowUndoManager(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Gets the container, in this case the current slide
     */
    @Override
    public final DrawingContainer getContainer() {
        // Drawing edits are recorded against whichever slide is current when they occur.
        return activity.getCurrentSlide();
    }

    /**
     * Inserts a reset edit if the format defines the edit reset property
     */
    @Override
    public final void onTextFormatChanged(TextFormat touchedFormat) {
        if(touchedFormat != null && touchedFormat.isDefined(TextFormat.EDIT_RESET_KEY)) {
            javax.swing.undo.UndoableEdit undo = new ShowResetEditModeEdit(activity);
            // The reset edit is added to the current compound edit before the base class handles
            // the format change, so it precedes any edits that handling adds.
            currentEdit.addEdit(undo);
        }
        super.onTextFormatChanged(touchedFormat);
    }
    
    /**
     * Passes the edit to the activity's undo controller.
     */
    @Override
    public final void postEdit(javax.swing.undo.UndoableEdit undo) {
        // The base implementation is not called. Every edit goes through the undo controller's
        // merge.
        activity.getUndoController().mergeTextEdit(undo);        
    }

	/**
	 * Marks a slide selection for undoing back and forth
	 */
    @Override
	protected final void recordSelection() {
	    Slide slide = activity.getCurrentSlide();
        // The start comes from the selection stored earlier in startSelection, and the end is the
        // slide's selection at this moment.
        ShapeRange start = startSelection;
        ShapeRange end = slide.getShapes().getSelection();
        javax.swing.undo.UndoableEdit undo = new ShowSelectEdit(activity, slide, start, end);
        currentEdit.addEdit(undo);        
	}

    /** Starts gathering the changes of one user action, as beginEdit. */
    public final void begin() {
        beginEdit();
    }

    /** Stops recording shape changes until the matching endIgnore; calls may nest. */
    public final void beginIgnore() {
        ignoreDepth++;
    }

    public final void endIgnore() {
        if (ignoreDepth > 0) {
            ignoreDepth--;
        }
    }

    @Override
    public final void onShapeListChange(com.tf.drawing.ShapeListChangeEvent e) {
        if (ignoreDepth == 0) {
            super.onShapeListChange(e);
        }
    }

    @Override
    public final void onShapePropertyChange(com.tf.drawing.IShape shape, com.tf.drawing.IShape.Key key, Object oldValue, Object newValue) {
        if (ignoreDepth == 0) {
            super.onShapePropertyChange(shape, key, oldValue, newValue);
        }
    }

    /** Starts a fresh gathering of the shape changes of a track gesture. */
    public final void startRecording() {
        flush();
        recordedEdit = null;
    }

    /**
     * Ends the gathering: the changes since startRecording are kept aside for postRecordedEdit and
     * are dropped when it is not called.
     */
    public final void stopRecording() {
        recordSelection();
        javax.swing.undo.CompoundEdit edit = compoundEdit;
        edit.end();
        compoundEdit = new javax.swing.undo.CompoundEdit();
        currentEdit = compoundEdit;
        recordedEdit = edit;
    }

    /** Posts the changes kept by stopRecording as one edit. */
    public final void postRecordedEdit() {
        javax.swing.undo.CompoundEdit edit = recordedEdit;
        recordedEdit = null;
        if (edit != null && edit.isSignificant()) {
            postEdit(edit);
        }
    }

    /** Posts an edit made outside the recorded shape changes. */
    public final void post(javax.swing.undo.UndoableEdit edit) {
        postEdit(edit);
    }

    /** An edit added to the handler goes to the editor's history, as one posted. */
    @Override
    public final synchronized boolean addEdit(javax.swing.undo.UndoableEdit edit) {
        postEdit(edit);
        return true;
    }

    /** Tells the undo state listeners and the activity that the presentation changed. */
    public final void notifyChanged() {
        notifyListeners();
        activity.onPresentationChanged(true);
    }

    /** Told after an edit was posted with endEdit: the same as notifyChanged. */
    public final void notifyEdit() {
        notifyChanged();
    }

    /**
     * Starts gathering the changes made to the shapes of slide, which need not be the current
     * slide, as one edit.
     */
    public final void beginSlideEdit(Slide slide) {
        flush();
        attachTo(slide.getShapeContainer());
        beginEdit();
    }

    /** Ends the gathering begun by beginSlideEdit and follows the current slide again. */
    public final void endSlideEdit(Slide slide) {
        commitEdit();
        attachToLayer();
    }
}
