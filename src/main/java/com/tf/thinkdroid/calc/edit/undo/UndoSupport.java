package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.event.UndoableEditListener;

/**
 * The editor's undo manager as the editor holds it: it listens to the edits its host (the book
 * view, UndoHost) posts, and drops the edits of a sheet that is deleted.
 */
public interface UndoSupport extends UndoableEditListener {

    /** Removes the recorded edits that affect the given sheet. */
    void removeEditsFor(Object sheet);

    /** Whether there is an edit to undo (UndoManager's). */
    boolean canUndo();

    /** Whether edits are still being recorded (UndoManager's, as a CompoundEdit). */
    boolean isInProgress();
}
