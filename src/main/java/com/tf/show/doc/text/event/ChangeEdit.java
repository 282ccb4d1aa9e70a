package com.tf.show.doc.text.event;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An attribute change of a text document, kept by the key of what it changed so a document
 * event can find it again.
 */
public class ChangeEdit extends AbstractUndoableEdit {
    private static final long serialVersionUID = 1L;

    private final Object key;

    public ChangeEdit(Object key) {
        this.key = key;
    }

    public final Object getKey() {
        return key;
    }
}
