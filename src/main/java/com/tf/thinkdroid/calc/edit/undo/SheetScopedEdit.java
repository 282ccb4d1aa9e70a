package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

/**
 * An undoable edit made on a sheet. When a sheet is deleted, the undo manager drops the edits that
 * affect it (CalcUndoManager.removeEditsFor).
 */
public interface SheetScopedEdit {

    /** True if this edit changed the given sheet. */
    boolean affectsSheet(CalcSheet sheet);
}
