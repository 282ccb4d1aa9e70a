package com.tf.thinkdroid.calc.edit.undo;

import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;

/**
 * The range a conditional format rule (by its index in the sheet's list) covered before an insert
 * or delete moved it, for the edit's undo (InsDelUndoEdit.setMovedTargets).
 */
public final class RuleTargetUndo {
    final int index;
    final CellRange bounds;

    public RuleTargetUndo(int index, AutofitTarget target) {
        this.index = index;
        this.bounds = target.getBounds();
    }
}
