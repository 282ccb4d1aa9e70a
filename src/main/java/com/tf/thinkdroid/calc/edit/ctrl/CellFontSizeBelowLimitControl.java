/*
 * Enables a command while the indent of the active cell's format is below 15, reading the first
 * cell of the selection's active-cell range on the editor's active sheet.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class CellFontSizeBelowLimitControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public CellFontSizeBelowLimitControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if the level of the active cell is below 15
     */
    @Override
    final protected boolean isAvailable() {
        boolean enable = false;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            CalcSheet sheet = editor.getEditorBookView().getActiveSheet();
            // A missing sheet or selection disables the command, and so does any activity that is
            // not a CalcEditorActivity.
            if (sheet != null && sheet.getSelection() != null) {
                CellRange range = sheet.getSelection().getActiveCellRange();
                // Only the top-left cell of the active-cell range is read; indent 14 gives true
                // and indent 15 gives false.
                enable = sheet.getCellFormat(range.getFirstRow(), range.getFirstColumn()).getIndent() < 15;
            } else {
                enable = false;
            }
        }
        return enable;
    }
}
