package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action for adjusting the column width
 */
public final class ColumnWidthResizeAction extends HeaderResizeAction
{
    /**
     * Constructor
     */
    public ColumnWidthResizeAction(TFActivity a, int mode)
    {
        // The mode argument is not used; the action is always registered under this fixed id.
        super(a, R.id.calc_edit_hide_columns);
    }

    /*
     * Apply the range
     */
    @Override
    protected final boolean applyToSelection(CalcSheet sheet, CellRange2 range)
    {
        CalcEditorActivity activity = getEditorActivity();

        EditorBookView bvCp = activity.getEditorBookView();
        CalcSheet sheetCopy = bvCp.getBook2();
        
        // Starts undo grouping
        bvCp.beginUndoGroup();

        // Widths and selected columns are read from the sheet copy before anything changes, so
        // storeOldState records the widths as they were before the resize.
        ColWidthResizeEdit edit = new ColWidthResizeEdit(activity, sheetCopy, range, range.getActiveRange().getFirstCol(), range.getActiveRange().getLastCol());
        edit.capturePreState();
        
        for (int i=0; i<range.getRangeCount(); i++) {
        	final CellRange cr = range.getRangeAt(i);
            
        	resizeRange(sheet, cr, true);
            // A column with a width of its own is one the sheet keeps a width for (no flag).
        }
        
        // The new state is stored only after every range is resized, so a single undo step
        // restores all ranges together.
        edit.capturePostState();
        bvCp.addEdit(edit);
        
        // Stops UndoGrouping
        bvCp.commitUndoGroup();
        
        showEditDialog();
        
        return true;
    }
}
