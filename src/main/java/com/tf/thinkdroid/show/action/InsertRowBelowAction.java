/*
 * Inserts as many table rows as the selected row range spans, placed just after the range's bottom
 * row. With no selected cells, one row is added after the last row. The insertion goes through
 * ShowTableUtils with the table undo handler.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowUndoListener;

public final class InsertRowBelowAction extends TableShapeAction {

    public InsertRowBelowAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, R.id.insert_row_below);
    }

    @Override
    protected final boolean canApply(java.util.List selShapes, Float adjustmentValue, ActionContext extra) {
        return super.canApply(selShapes, adjustmentValue, extra);
    }

    @Override
    protected final boolean applyAction(java.util.List selShapes, Object adjustmentValue, ActionContext extra) {
        return super.canApply(selShapes, (Float)adjustmentValue, extra);
    }
    
    /**
     * @see TableShapeAction#apply
     */
    @Override
    protected final void apply(ShowTableShape selectedShape, java.util.ArrayList cellChanges) {
        Integer[] range = getSelectionRange(cellChanges, 0);
        int r1 = range[0];
        int r2 = range[1];
        
        ShowUndoListener undoListener = ((ShowEditorActivity)getActivity()).getUndoController().tableUndoHandler;
        com.tf.show.doc.table.ShowTableShape target = selectedShape;
        // If no selection, get last row.
        if (cellChanges.size() == 0) {
            // Both ends become the last row index. For example, a 4-row table gives 3, so one row
            // is inserted at 4.
            r1 = r2 = selectedShape.getRowSize() - 1;
        }
        // r2 is the reference row and r2 + 1 is the insert position. For example, rows 0 to 1
        // insert 2 rows at index 2.
        ShowTableUtils.insertRows(undoListener, target, r2, r2 + 1, r2 - r1 + 1);
    }
}
