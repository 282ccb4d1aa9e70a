/*
 * Groups undoable edits into CalcCompoundEdit compounds and lets an open compound be rolled back
 * and dropped instead of posted.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.CompoundEdit;

public final class CalcUndoManager2 extends javax.swing.undo.UndoableEditSupport {
    @Override
    protected final CompoundEdit createCompoundEdit() {
        return new CalcCompoundEdit();
    }

    /**
     * Clears the current compound, if one is in progress.
     */
    public final void discardCompound() {
        if (this.compoundEdit != null) {
        this.compoundEdit.end();
        // Ending it first allows the undo; resetting updateLevel makes the next beginUpdate open a
        // new compound.
        this.compoundEdit.undo();
        this.compoundEdit = null;
        }

        this.updateLevel = 0;
    }
}
