package com.tf.show.doc.text.event;

import java.util.EventListener;

/**
 * Told of each undoable edit made to a text document.
 */
public interface UndoableEditListener extends EventListener {

    void undoableEditHappened(UndoableEditEvent e);
}
