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
        activity.getUndoManager3().mergeTextEdit(undo);        
    }

	/**
	 * Marks a slide selection for undoing back and forth
	 */
    @Override
	protected final void recordSelection() {
	    Slide slide = (Slide)activity.getCurrentSlide();
        // The start comes from the selection stored earlier in startSelection, and the end is the
        // slide's selection at this moment.
        ShapeRange start = startSelection;
        ShapeRange end = slide.getShapes().getSelection();
        javax.swing.undo.UndoableEdit undo = new ShowSelectEdit(activity, slide, start, end);
        currentEdit.addEdit(undo);        
	}
}
