package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * The input method's connection to the text of a shape being edited.
 */
final class EditorConnection extends BaseInputConnection {
    private final SelectableRootView view;
    private boolean closed;

    EditorConnection(SelectableRootView view) {
        super(view, true);
        this.view = view;
    }

    @Override
    public Editable getEditable() {
        return closed ? null : (Editable) view.getContent();
    }

    @Override
    public boolean beginBatchEdit() {
        view.beginBatchEdit();
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        view.endBatchEdit();
        view.refreshCursor();
        return true;
    }

    /** Ends the input: the composition is finished and later edits are refused. */
    public void closeInput() {
        finishComposingText();
        closed = true;
    }
}
