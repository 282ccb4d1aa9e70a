package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.edit.AbstractCellEditUndo;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellEntry;

/**
 * Undo information about cell editing.
 * 
 */
public final class CellEditUndo extends AbstractCellEditUndo {

    public CellEditUndo(CalcSheet sheet, int startColumn, int endColumn) {
        super(sheet, startColumn, endColumn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean isAffected(CalcSheet sheet, CellEntry cell) {
        // A cell counts as affected when it belongs to a sheet other than the given one, or when
        // it has been modified.
        return (cell.getSheetIndex() != sheet.getSheetIndex()) || cell.isModified();
    }
}
