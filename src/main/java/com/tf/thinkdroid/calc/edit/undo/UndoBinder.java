package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.UndoableSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

import javax.swing.undo.UndoableEditSupport;

/**
 * Bound to an undoable sheet while a delete moves its cells: hands each formula the move rewrote,
 * as an edit that gives it its text back on undo, to the command's undo support.
 */
public final class UndoBinder implements Workbook.RefListener {

    private final UndoableEditSupport support;

    public UndoBinder(UndoableSheet sheet, UndoableEditSupport support) {
        this.support = support;
    }

    @Override
    public void formulaMoved(Worksheet sheet, int row, int col, String formula) {
        support.postEdit(RefUpdateListener.restoring(sheet, row, col, formula));
    }
}
