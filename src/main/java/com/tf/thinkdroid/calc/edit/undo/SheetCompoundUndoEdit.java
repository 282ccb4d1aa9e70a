/*
 * Base for compound sheet edits that records the editor, the sheet, a selection and the view's
 * scroll state at construction, and later puts them back. affectsSheet is true when any
 * sheet-scoped child edit affects the given sheet, or when that sheet is the one this edit was
 * made on.
 */
package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.util.Vector;

import javax.swing.undo.CompoundEdit;

public abstract class SheetCompoundUndoEdit extends CompoundEdit implements SheetScopedEdit {
    CalcEditorActivity activity;
    CalcSheet sheet;
    CellRange2 selection;
    private Bundle viewPortRegion;
    private String title;

    /**
     * Scroll state is captured here, so the edit must be built before the view moves; the
     * selection is kept by reference, not copied.
     */
    public SheetCompoundUndoEdit(final String title, final CalcEditorActivity activity, final CalcSheet sheet, final CellRange2 selection) {
        this.title = title;
        this.activity = activity;
        this.sheet = sheet;
        this.selection = selection;
        this.viewPortRegion = new Bundle();
        this.activity.getEditorBookView().saveScrollState(this.viewPortRegion);
    }

    @Override
    public final boolean affectsSheet(final CalcSheet sheet) {
        boolean result = false;
        final Vector theEdits = this.edits;
        for (int i = 0; i < theEdits.size(); ++i) {
            final Object obj = theEdits.elementAt(i);
            if (obj instanceof SheetScopedEdit) {
                final SheetScopedEdit edit = (SheetScopedEdit) obj;
                if (edit.affectsSheet(sheet)) {
                    result = true;
                    break;
                }
            }
        }
        if (!result) {
            result = (this.sheet == sheet);
        }
        return result;
    }

    protected final CalcEditorActivity getActivity() {
        return this.activity;
    }

    protected final CellRange2 getSelection() {
        return this.selection;
    }

    /**
     * restoreScrollState runs after scrollToCell, so the viewport saved at construction is the one
     * left showing.
     */
    protected final void restoreSheetState() {
        this.activity.getEditorBookView().scrollToCell(this.selection.getActiveRow(), this.selection.getActiveColumn(), false);
        this.sheet.setSelection(this.selection.copy());
        this.activity.getEditorBookView().restoreScrollState(this.viewPortRegion);
        this.activity.getEditorBookView().invalidate();
    }
}
