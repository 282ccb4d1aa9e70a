package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;

final public class SelectionNotWholeSheetControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public SelectionNotWholeSheetControl(CalcViewerActivity act) {
        super(act);
    }
    
    /**
     * See if the selected cells do not cover the whole sheet
     */
    final public boolean isAvailable() {
        boolean state = false;
        CalcSheet sheet = activity.getBook().getActiveSheet(); 
        if (sheet != null && sheet.getSelection() != null) {
            CellRange range = sheet.getSelection().getRange();
            state = true;
            // The whole sheet means the selection runs from row and column 0 to the sheet's max
            // row and column. A missing sheet or selection disables the control.
            if (range.getFirstColumn() == 0 && 
                range.getFirstRow() == 0 &&
                sheet.getMaxColumn() == range.getLastColumn() &&
                sheet.getMaxRow() == range.getLastRow()) {
                state = false;
            }
        }
        return state;
    }
}
