/*
 * Base for single-sheet edits that saves a copy of the selection and the view's scroll state when
 * built and restores both on request; affectsSheet matches only the edited sheet.
 */
package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class SheetUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
    protected CalcEditorActivity activity;
    CalcSheet sheet;
    CellRange2 selection;
    private Bundle viewPortRegion;
    private String title;

    /**
     * Copying the selection keeps later selection changes from altering what restoreSheetState
     * puts back; the scroll state saved here is the viewport before the edit.
     */
    public SheetUndoEdit(final String title, final CalcEditorActivity activity, final CalcSheet editSheet, final CellRange2 selection) {
        this.title = title;
        this.activity = activity;
        this.sheet = editSheet;
        this.selection = selection.copy();
        this.viewPortRegion = new Bundle();
        this.activity.getEditorBookView().saveScrollState(this.viewPortRegion);
    }

    @Override
    public final boolean affectsSheet(final CalcSheet sheet) {
        return sheet == this.sheet;
    }

    protected final CalcEditorActivity getActivity() {
        return this.activity;
    }

    protected final EditorBookView getEditorView() {
        return this.activity.getEditorBookView();
    }

    /**
     * The saved viewport is restored after scrolling to the active cell, so it wins. The selection
     * set is a fresh copy, leaving the stored one intact for later undo and redo.
     */
    protected final void restoreSheetState() {
        this.activity.getEditorBookView().scrollToCell(this.selection.getActiveRow(), this.selection.getActiveColumn(), false);
        this.sheet.setSelection(this.selection.copy());
        this.activity.getEditorBookView().restoreScrollState(this.viewPortRegion);
        this.activity.getEditorBookView().invalidate();
    }
}
