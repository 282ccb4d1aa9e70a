package com.tf.thinkdroid.calc.edit.undo;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.FormulaException;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Listens to the book while an insert or delete moves cells and records each formula the move
 * rewrote into the command's undo edits: undone after the move is undone, the formula gets its
 * text back (a reference the move made #REF! among them); the move's redo rewrites it again.
 */
public final class RefUpdateListener implements Workbook.RefListener {

    private final InsDelUndoEdits edits;

    public RefUpdateListener(Workbook book, InsDelUndoEdits edits) {
        this.edits = edits;
    }

    @Override
    public void formulaMoved(Worksheet sheet, int row, int col, String formula) {
        edits.addEdit(restoring(sheet, row, col, formula));
    }

    /** The edit whose undo sets the formula back to its cell. */
    static UndoableEdit restoring(final Worksheet sheet, final int row, final int col, final String formula) {
        return new AbstractUndoableEdit() {
            @Override
            public void undo() {
                super.undo();
                try {
                    sheet.setFormula(row, col, formula);
                } catch (FormulaException e) {
                    // the text read before the move: it reads again
                }
            }
        };
    }
}
