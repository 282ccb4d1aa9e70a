package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * This the abstract base class for Paste edit.
 *
 */
public abstract class PasteUndoEdit extends SheetCompoundUndoEdit {

    /**
     * The cloned clip board sel for undo/redo of paste/pasteValue etc.
     */
    protected ClonedRange clonedSrcRange;

    /**
     * Constructs an instance of <code>PasteUndoEdit</code> with the specified label and owner.
     */
    public PasteUndoEdit(String label, CalcEditorActivity editor, CalcSheet sheet, CellRange2 destRange,
            ClonedRange clonedSrcRange) {
        super(label, editor, sheet, destRange);
        this.clonedSrcRange = clonedSrcRange;
    }

    /**
     * @return always true for paste edits.
     */
    @Override
    public final boolean isSignificant() {
        return true;
    }

    /**
     * Classifies the shape of the given range against the given context.
     *
     * @return 1, 5, 3 or 8 depending on which check matches first.
     */
    protected static int classifyCellInRange(SsBookContext ctx, CellRange range) {
        // Checks run in this order, so a range that is both whole-column and whole-row gives 1. A
        // range of more than one cell that is neither gives 3; a single cell gives 8.
        return range.isEntireColumn(ctx) ? 1 : range.isEntireRow(ctx) ? 5 : !range.isSingleCell() ? 3 : 8;
    }

    final protected CalcSheet getSheet() {
        return sheet;
    }

    protected final CellRange getSelectedRange() {
        // Only the first range of the selection is returned; any further ranges are ignored.
        return (selection.getRangeAt(0));
    }

    /**
     * Update property in sub paste class;
     */
    protected void onPasteUndo() {
        /* OVERRIDE IF NEEDED */
    }
}
