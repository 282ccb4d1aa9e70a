package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnLayout;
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
        super(a, 2131296877);
    }

    /*
     * Apply the range
     */
    @Override
    protected final boolean applyToSelection(CalcSheet sheet, CellRange2 range)
    {
        CalcEditorActivity activity = getEditorActivity();
        ColumnLayout layout = sheet.getColumnLayout();

        EditorBookView bvCp = activity.getEditorBookView();
        CalcSheet sheetCopy = bvCp.getBook2();
        
        // Starts undo grouping
        bvCp.beginUndoGroup();

        // Widths and selected columns are read from the sheet copy before anything changes, so
        // storeOldState records the widths as they were before the resize.
        ColWidthResizeEdit edit = new ColWidthResizeEdit(activity, sheetCopy, range, range.getColumnWidths(sheetCopy), range.getSelectedColumns());
        edit.storeOldState();
        
        layout.setCustomWidth(range, true);
        for (int i=0; i<range.getRangeCount(); i++) {
        	final CellRange cr = range.getRange(i);
            
        	resizeRange(sheet, cr, true);
            // In a right-to-left sheet the custom-width flag goes on the last column of each
            // range; otherwise it goes on the first.
            layout.setCustomWidthAt(sheet.isRightToLeft() ? cr.getLastCol() : cr.getFirstCol(), true);
        }
        
        // The new state is stored only after every range is resized, so a single undo step
        // restores all ranges together.
        edit.storeNewState();
        bvCp.addEdit(edit);
        
        // Stops UndoGrouping
        bvCp.commitUndoGroup();
        
        showEditDialog();
        
        return true;
    }
}
