package com.tf.thinkdroid.show.undo;

import javax.swing.undo.UndoableEditSupport;

/**
 * The undo controller's edit support: edits posted between beginUpdate and endUpdate reach the
 * history as one entry.
 */
public final class ShowUndoSupport extends UndoableEditSupport {
    private final ShowUndoController controller;
    /** The slide handler, which records the changes of the slides' shapes. */
    public final ShowUndoManager editSupport;

    public ShowUndoSupport(ShowUndoController controller) {
        super(controller);
        this.controller = controller;
        this.editSupport = controller.slideUndoHandler;
    }

    /** Tells the slide handler's listeners and the activity that the presentation changed. */
    public final void notifyChanged() {
        controller.slideUndoHandler.notifyChanged();
    }

    /** Posts the shape changes the slide handler gathered since its last edit as one edit. */
    public final void postEdit() {
        editSupport.endEdit();
    }

    /**
     * Every edit posted changes the current slide: it is marked, so a save writes it anew (the
     * partial writers copy an unmarked slide from the source file), also after its undo and redo.
     */
    @Override
    public final synchronized void postEdit(javax.swing.undo.UndoableEdit edit) {
        com.tf.show.doc.Slide slide = controller.activity.getCurrentSlide();
        if (slide != null) {
            slide.modified = true;
        }
        super.postEdit(edit);
    }
}
