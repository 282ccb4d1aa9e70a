package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.event.UndoableEditListener;

/**
 * What posts the editor's undoable edits (the editor's book view): the undo manager attaches to it
 * as a listener.
 */
public interface UndoHost {

    void addUndoListener(UndoableEditListener l);

    void removeUndoListener(UndoableEditListener l);
}
