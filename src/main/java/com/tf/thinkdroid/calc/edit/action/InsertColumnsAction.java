/*
 * Deletes whole columns of the active sheet's selection by setting edit mode 5 and running the
 * shared insert/delete work asynchronously. After the edit, adjustAfterEdit pulls the frozen and
 * split column back by the number of deleted columns that lay before the split.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertColumnsAction extends InsertDeleteAction {
    
    public InsertColumnsAction(TFActivity activity, int actionID) {
        super(activity, R.id.calc_edit_delete_columns);
    }

    @Override
    protected final void doIt(ActionContext context) {
        CalcSheet sheet = getEditorActivity().getEditorBookView().getBook2();
        setDocument(sheet);
        setMode((byte) 5);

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
        if (sheet.getSplitColumn() > 0) {
            // Counts selected columns left of the split. With split 5, a region of columns 2-3
            // adds 2, and a region of columns 3-8 adds only 5-3 = 2.
            int totalValue = 0;
            int rangeEnd = sheet.getSplitColumn();
            for (int i = 0; i < selection.size(); i++) {
                CellRange region = selection.get(i);
                if (region.getFirstColumn() < rangeEnd) {
                    if (region.getLastColumn() < rangeEnd) {
                        totalValue += region.getColumnCount();
                    } else {
                        totalValue += rangeEnd - region.getFirstColumn();
                    }
                }
            }
            if (totalValue > 0) {
                int diff = rangeEnd - totalValue;
                // If every column before the split was deleted, for example columns 0-4 with split
                // 5 giving 5-5 = 0, the split is kept at 1 rather than removed.
                if (diff == 0) {
                    diff = 1;
                }
                sheet.setFrozenColumn(diff);
                sheet.setSplitColumn(diff);
            }
        }
    }
}
