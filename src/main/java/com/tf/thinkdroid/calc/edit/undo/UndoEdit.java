/*
 * SheetUndoEdit with an empty title whose selection is built from two indices; getFirstIndex
 * returns the first row of its first range, and getLastIndex returns that range's first column.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public class UndoEdit extends SheetUndoEdit implements SheetScopedEdit {
    public UndoEdit(final CalcEditorActivity activity, final CalcSheet sheet, final int firstIndex, final int lastIndex) {
        super("", activity, sheet, new CellRange2(firstIndex, lastIndex, firstIndex, lastIndex));
    }

    protected final int getFirstIndex() {
        return this.selection.getRangeAt(0).getFirstRow();
    }

    protected final int getLastIndex() {
        return this.selection.getRangeAt(0).getFirstCol();
    }
}
