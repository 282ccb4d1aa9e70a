/*
 * Inserts as many table columns as the selected column range spans, placed at the range's leftmost
 * column. The insertion goes through ShowTableUtils with the editor's table undo handler so it can
 * be undone.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowUndoListener;

public final class InsertColumnLeftAction extends TableShapeAction {

    public InsertColumnLeftAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, R.id.insert_column_left);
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
        // Returns the column range as [first, last]. The column actions pass 1 here and the row
        // actions pass 0.
        Integer[] range = getSelectionRange(cellChanges, 1);
        int left = range[0];
        int right = range[1];

        com.tf.show.doc.table.ShowTableShape target = selectedShape;
        ShowUndoListener undoListener = ((ShowEditorActivity)getActivity()).getUndoController().tableUndoHandler;
        // left is both the reference column and the insert position, and the count is right - left
        // + 1. For example, columns 2 to 4 insert 3 columns at 2.
        ShowTableUtils.insertColumns(undoListener, target, left, left, right - left + 1);
    }
}
