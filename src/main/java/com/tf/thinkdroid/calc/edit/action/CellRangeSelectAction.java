/*
 * Selects a cell range. When the book view can scroll, the parent's selection handles it;
 * otherwise the active sheet's selection is set directly and its first cell is shown.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.action.RangeSelectionAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Selects a cell range.
 *
 */
public final class CellRangeSelectAction extends RangeSelectionAction {
    
    /**
     * Constructor
     */
    public CellRangeSelectAction(TFActivity activity, int id) {
        // Always registers under R.id.cell_range_select, whatever id is passed.
        super(activity, R.id.cell_range_select);
    }
    
    @Override
    protected void selectRange(final CellRange range) {
        BookView bookView = getActivity().getBookView();
        
        if(bookView.canScroll()) {
            super.selectRange(range);
        } else {
            // Apply the selection directly and show its start cell.
            CalcSheet sheet = bookView.getActiveSheet();
            CellRange2 selection = sheet.getSelection();
            // The sheet's existing selection object is updated in place, copying only the range's
            // corners.
            selection.setRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
            
            bookView.showCell(range.getFirstRow(), range.getFirstCol());
        }
    }
}
