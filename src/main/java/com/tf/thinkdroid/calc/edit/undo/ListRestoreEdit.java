/*
 * Keeps a document and a list, and restore tells the document's book that its content has changed.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcDocument;

import java.util.List;

public final class ListRestoreEdit {
    /**
     * Set by the constructor; restore reaches the book through it on every call.
     */
    CalcDocument owner;
    List items;

    /**
     * The list is kept as passed, not copied.
     */
    public ListRestoreEdit(final CalcDocument owner, final List items) {
        this.owner = owner;
        this.items = items;
    }

    public final void restore() {
        this.owner.getBook().contentChanged();
    }
}
