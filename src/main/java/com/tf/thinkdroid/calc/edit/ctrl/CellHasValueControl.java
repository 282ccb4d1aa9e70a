/*
 * Enables a command when the active cell's format has a positive indent, reading the top-left cell
 * of the selection's active-cell range on the editor's active sheet.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class CellHasValueControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public CellHasValueControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if the level of the active cell is above 0
     */
    @Override
    final protected boolean isAvailable() {
        boolean enable = false;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            CalcSheet sheet = editor.getEditorBookView().getActiveSheet();
            // A missing sheet or selection, or a non-editor activity, leaves the result false.
            if (sheet != null && sheet.getSelection() != null) {
                CellRange range = sheet.getSelection().getActiveCellRange();
                // Indent 0 gives false and any indent of 1 or more gives true; the cell's value is
                // not read.
                enable = sheet.getCellFormat(range.getFirstRow(), range.getFirstColumn()).getIndent() > 0;
            } else {
                enable = false;
            }
        }
        return enable;
    }
}
