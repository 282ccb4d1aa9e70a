package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This class stores current sheet and related sheet stuff when editing is occurred.<br>
 * This will be used to save current state of current sheet for undo to the current state of current sheet.
 *
 */
public class RememberCurrentSheetEdit extends AbstractUndoableEdit implements SheetScopedEdit {

    /**
     * This is the current book view.
     */
    private EditorBookView bv;

    /**
     * This is a sheet
     */
    private CalcSheet sheet;

    /**
     * The viewport state related to current sheet;
     */
    private Bundle viewPortRegion;

    /**
     * Constructor
     * @param bv current book view
     */
    public RememberCurrentSheetEdit(EditorBookView bv) {
        // The sheet and viewport are fixed when this edit is built, so undo and redo both return
        // to that same view.
        this.bv = bv;
        sheet = bv.getActiveSheet();
        viewPortRegion = new Bundle();
        bv.saveScrollState(viewPortRegion);
    }

    private void restoreViewState() {
        CalcSheet current = bv.getActiveSheet();
        // Switches sheets only when another sheet is showing; the viewport is restored either way.
        if(current != sheet) {
            bv.setSheetIndex(sheet.getIndex());
        }
        bv.restoreScrollState(viewPortRegion);
    }

    @Override
    public final void undo() {
        super.undo();
        restoreViewState();
    }

    @Override
    public final boolean affectsSheet(CalcSheet sheet) {
        // Identity comparison, not equals.
        return sheet == this.sheet;
    }

    @Override
    public final void redo() {
        super.redo();
        restoreViewState();
    }
}
