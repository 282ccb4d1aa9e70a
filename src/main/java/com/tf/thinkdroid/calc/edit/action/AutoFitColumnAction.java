/*
 * Sets the editor's current sheet on the inherited insert/delete machinery with type 1 and runs
 * its execute step. It also overrides the adjustPanes hook that moves a frozen column split. That
 * hook adds up the column counts of the selected ranges that start left of the split column, then
 * moves both the split column and the left visible column right by that sum. A
 * CircularRefException from execute is dropped without being logged.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 선택된 셀 영역들의 column width를 auto fit 한다. 
 */
public final class AutoFitColumnAction extends InsDelAction {

    public AutoFitColumnAction(final TFActivity actionListener, final int group) {
        // The group argument is not used, and the action id is always calc_edit_insert_columns.
        super(actionListener, R.id.calc_edit_insert_columns);
    }

    @Override
    protected final void adjustPanes(CellRange2 moveStartPos) {
        int primaryKeyPoint = 0;
        int secondaryKey = 0;
        int index = 0;
        int offset = 0;

        if (sheet.getSplitColumn() > 0) {
            primaryKeyPoint = sheet.getSplitColumn();
            offset = 0;

            for (index = 0; index < moveStartPos.getRangeCount(); index++) {
                CellRange range = moveStartPos.getRange(index);

                //range가 기준 column의 왼쪽
                if (range.getFirstColumn() < primaryKeyPoint) {
                    // A range counts only if its first column is left of the split. Example: split
                    // at 5, with ranges starting at column 2 (3 wide) and column 7 (2 wide), gives
                    // offset 3.
                    offset += range.getColumnCount();
                }
            }

            // range가 기준 column의 왼쪽에 존재한다면 이동해준다.
            if (offset > 0) {
                // With the example above the split moves from 5 to 8, and the left visible column
                // is set to the same value.
                secondaryKey = primaryKeyPoint + offset;
                sheet.setSplitColumn(secondaryKey);
                sheet.setLeftColumn(primaryKeyPoint + offset);
            }
        }
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final EditorBookView view = getEditorActivity().getEditorBookView();
        final CalcSheet book = view.getBook2();

        /***********************************************
         * Column Width 를 자동으로 설정
         ***********************************************/

        this.setSheet(book);
        // Type 1 is the value that the dialog variant's adjustPanes treats as its column case.
        this.setType((byte) 1);
        
        try {
            // The empty catch means a circular reference leaves no log entry and no message.
            this.execute();
        } catch (CircularRefException e1) {
        }
    }
}
