package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action for adjusting the row height
 */
public final class RowHeightResizeAction extends HeaderResizeAction
{
    /**
     * Constructor
     */
    public RowHeightResizeAction(TFActivity a, int mode)
    {
        // The mode argument is not used; the action is always registered under this fixed id.
        super(a, R.id.calc_edit_hide_rows);
    }

    /*
     * Apply the range
     */
    @Override
    protected final boolean applyToSelection(CalcSheet sheet, CellRange2 range)
    {
        EditorBookView bvCp = getEditorActivity().getEditorBookView();
        CalcSheet sheetCopy = bvCp.getBook2();
        
        // Starts undo grouping
        bvCp.beginUndoGroup();
        
        // Heights and hidden rows of the rows the selection spans are taken before anything
        // changes, so the old state holds the unchanged heights.
        RowHeightResizeEdit edit = new RowHeightResizeEdit(
        		getEditorActivity(), sheetCopy, range, range.getBounds().getFirstRow(), range.getBounds().getLastRow());

        edit.capturePreState();
        for (int i=0; i<range.getRangeCount(); i++) {
        	resizeRange(sheet, range.getRangeAt(i), true);
        }
                
        // The new state is stored only after every range in the selection is resized, so one undo
        // group covers all of them.
        edit.capturePostState();
        bvCp.addEdit(edit);

        // Stops UndoGrouping
        bvCp.commitUndoGroup();
        
        showEditDialog();
        
        return true;
    }
}
