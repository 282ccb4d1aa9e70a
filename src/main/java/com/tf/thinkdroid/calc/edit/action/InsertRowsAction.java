/*
 * Deletes whole rows of the active sheet's selection by setting edit mode 4 and running the shared
 * insert/delete work asynchronously. Afterwards adjustAfterEdit moves the frozen and split row up
 * by the number of deleted rows that lay above the split, keeping at least one frozen row.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertRowsAction extends InsertDeleteAction {

    public InsertRowsAction(TFActivity activity, int actionID) {
        super(activity, R.id.calc_edit_delete_rows);
    }

    @Override
    protected final void doIt(ActionContext context) {
        CalcSheet sheet = getEditorActivity().getEditorBookView().getBook2();
        setDocument(sheet);
        setMode((byte) 4);
        
        try {
            // runAsync() declares no checked exception
            if (false) {
                throw (CircularRefException) null;
            }
            runAsync();
        } catch (final CircularRefException e) {
        }
    }

    @Override
    protected final void adjustAfterEdit(CellRange2 selection) {
        if (sheet.getSplitRow() > 0) {
            // Example with split row 6: a region of rows 2-3 adds 2, a region of rows 4-9 adds 6-4
            // = 2, and regions starting at row 6 or later add nothing. The sum of 4 moves the
            // split to 2.
            int totalValue = 0;
            int rangeEnd = sheet.getSplitRow();
            for (int i = 0; i < selection.size(); i++) {
                CellRange region = selection.get(i);
                if (region.getFirstRow() < rangeEnd) {
                    if (region.getLastRow() < rangeEnd) {
                        totalValue += region.getRowCount();
                    } else {
                        totalValue += rangeEnd - region.getFirstRow();
                    }
                }
            }
            if (totalValue > 0) {
                int diff = rangeEnd - totalValue;
                if (diff == 0) {
                    diff = 1;
                }
                sheet.setFrozenRow(diff);
                sheet.setSplitRow(diff);
            }
        }
    }

}
