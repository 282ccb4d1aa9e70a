/*
 * Inserts as many table columns as the selected column range spans, placed just after the range's
 * rightmost column. With no selected cells, one column is added after the last column. The
 * insertion goes through ShowTableUtils with the table undo handler.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowUndoListener;

public final class InsertColumnRightAction extends TableShapeAction {

    public InsertColumnRightAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, R.id.insert_column_right);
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
        Integer[] range = getSelectionRange(cellChanges, 1);
        int c1 = range[0];
        int c2 = range[1];
        
        // If no selection, get last column.
        if (cellChanges.size() == 0) {
            // Both ends become the last column index. For example, a 5-column table gives 4, so
            // one column is inserted at 5.
            c1 = c2 = selectedShape.getColumnSize() - 1;
        }
        
        com.tf.show.doc.table.ShowTableShape target = selectedShape;
        ShowUndoListener undoListener = ((ShowEditorActivity)getActivity()).getUndoController().tableUndoHandler;
        // c2 is the reference column and c2 + 1 is the insert position. For example, columns 1 to
        // 2 insert 2 columns at index 3.
        ShowTableUtils.insertColumns(undoListener, target, c2, c2 + 1, c2 - c1 + 1);
    }
}
