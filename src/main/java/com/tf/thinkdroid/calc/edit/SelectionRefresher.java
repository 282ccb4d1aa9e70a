package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.CellRange2;

/**
 * Shows the active cell of the current sheet's selection in the book view
 */
final class SelectionRefresher implements Runnable {
    private final CalcInputMethodState editor;

    SelectionRefresher(CalcInputMethodState editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        // The selection is read when run, not when constructed, so later selection changes are
        // shown.
        CellRange2 selection = editor.activity.getEditorBookView().getActiveSheet().getSelection();
        editor.activity.getEditorBookView().scrollToCell(selection.getActiveRow(), selection.getActiveColumn(), true);
    }
}
