package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.CompoundEdit;

public final class CalcUndoManager2 extends javax.swing.undo.b {
    @Override
    protected final CompoundEdit a() {
        // Each new compound edit is a CalcCompoundEdit.
        return new CalcCompoundEdit();
    }

    /**
     * Clears the current compound, if one is in progress.
     */
    public final void discardCompound() {
        if (this.b != null) {
        this.b.m();
        this.b.a();
        this.b = null;
        }

        // Reset even when no compound was in progress.
        this.a = 0;
    }
}
