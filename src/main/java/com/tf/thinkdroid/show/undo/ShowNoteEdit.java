package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;

/**
 * Lightweight undoable edit to handle changes to the speaker notes (notetext) content.
 * 
 */
public class ShowNoteEdit extends SUndoableEdit {

    private String noteText;
    private String oldNoteText;
    private Slide slide;

    /**
     * Constructor; given the activity, the slide and the note text, this will create a new edit
     * event.
     */
    public ShowNoteEdit(ShowActivity activity, Slide slide, String newNoteText) {
        super(activity);
        this.slide = slide;
        // The old text is read at construction, so the edit must be built before the note changes.
        // Otherwise undo would restore the new text.
        this.oldNoteText = slide.getNoteText();
        this.noteText = newNoteText;
    }

    /**
     * Undo the note edit, back to the old text
     */
    @Override
    public final void undo() {
        super.undo();
        ShowState slideShowModel = activity.getSlideShowModel();

        // Move to the slide
        if (slideShowModel.getCurrentSlide() != slide) {
            ShowDoc document = slideShowModel.getDocumentRef().holder.showDoc;
            int slideAt = document.indexOfSlide(slide);
            // goToSlide takes the slide's position in the document, so the slide's index is passed
            // here.
            slideShowModel.setPosition(slideAt, false, false, false, true);
        }

        // Perform the note edit
        slide.getNotes().setNoteText(oldNoteText);
        activity.onSlideShowExit();
    }

    /**
     * Redo the edit, reapplying the 'edit' text
     */
    @Override
    public final void redo() {
        super.redo();
        ShowState slideShowModel = activity.getSlideShowModel();

        // Move to the slide
        if (slideShowModel.getCurrentSlide() != slide) {
            ShowDoc document = slideShowModel.getDocumentRef().holder.showDoc;
            int slideAt = document.indexOfSlide(slide);
            slideShowModel.setPosition(slideAt, false, false, false, true);
        }

        // Perform the note edit
        slide.getNotes().setNoteText(noteText);
        activity.onSlideShowExit();
    }

    /**
     * Die, releasing the slide
     */
    @Override
    public final void die() {
        super.die();
        // Once dead, AbstractUndoableEdit refuses undo and redo in super, so the cleared slide is
        // never read.
        this.slide = null;
    }
}
