/*
 * Shows a four-item list dialog and turns the chosen item into a type code before running the
 * inherited execute on the current sheet. Item 0 becomes type 3, item 1 becomes 2, item 2 becomes
 * 0 and any other item becomes 1. The adjustPanes override reads that type and moves a frozen
 * split. Type 1 moves the column split right and type 0 moves the row split down, by the size of
 * the selected ranges that lie before the split. Types 2 and 3 leave the panes unchanged.
 * Exceptions from execute are logged, and the dialog is dismissed in every case.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 선택된 셀 영역들의 column width/row height를 auto fit 한다. 
 */
public final class AutoFitDialogAction extends InsDelAction implements DialogInterface.OnClickListener {

    public AutoFitDialogAction(TFActivity splashActivity, int group) {
        // The group argument is not used, and the action id is always calc_edit_insert_cells.
        super(splashActivity, R.id.calc_edit_insert_cells);
    }

    @Override
    protected final void adjustPanes(CellRange2 moveStartPos) {
        int primaryKeyPoint = 0;
        int secondaryKeyPoint = 0;
        int secondaryKey = 0;
        int index = 0;
        int offset = 0;
        // Only types 0 and 1 have a case here, so types 2 and 3 fall through without changing the
        // split.
        switch (type) {
            case 1:
                if (sheet.getSplitColumn() > 0) {
                    primaryKeyPoint = sheet.getSplitColumn();
                    offset = 0;

                    for (index = 0; index < moveStartPos.getRangeCount(); index++) {
                        CellRange range = moveStartPos.getRange(index);

                        //range가 기준 column의 왼쪽
                        if (range.getFirstColumn() < primaryKeyPoint) {
                            // Example: split column 4, with one range from column 1 that is 2
                            // columns wide, gives offset 2. The split and the left column both
                            // become 6.
                            offset += range.getColumnCount();
                        }
                    }

                    // range가 기준 column의 왼쪽에 존재한다면 이동해준다.
                    if (offset > 0) {
                        secondaryKey = primaryKeyPoint + offset;
                        sheet.setSplitColumn(secondaryKey);
                        sheet.setLeftColumn(primaryKeyPoint + offset);
                    }
                }
                break;

            // This is the row form of the column case. Example: split row 10, with ranges starting
            // at rows 3 (4 rows) and 12 (1 row), gives offset 4, so the split and the top row
            // become 14.
            case 0:
                if (sheet.getSplitRow() > 0) {
                    primaryKeyPoint = sheet.getSplitRow();
                    offset = 0;

                    for (index = 0; index < moveStartPos.getRangeCount(); index++) {
                        CellRange range = moveStartPos.getRange(index);

                        //range가 선택된 row의 위
                        if (range.getFirstRow() < primaryKeyPoint) {
                            offset += range.getRowCount();
                        }
                    }
                    
                    // range가 선택된 row의 위쪽에 존재한다면 이동해준다.
                    if (offset > 0) {
                        secondaryKeyPoint = primaryKeyPoint + offset;
                        sheet.setSplitRow(secondaryKeyPoint);
                        sheet.setTopRow(primaryKeyPoint + offset);
                    }     
                }
                break;
        }
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        Activity splashActivity = getEditorActivity();
        Resources res = splashActivity.getResources();
        // The order of these items matters, because onClick maps the clicked position, not the
        // text, to a type code.
        String[] items = new String[] {
                res.getString(R.string.calc_edit_shift_cells_right), res.getString(R.string.calc_edit_shift_cells_down), res.getString(R.string.calc_edit_entire_row), res.getString(R.string.calc_edit_entire_column)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(splashActivity);
        builder.setTitle(R.string.calc_edit_insert_label);
        // Passing this as the item listener routes a tap to onClick with the tapped index.
        builder.setItems(items, this);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        byte autoFitType = 0;
        
        // Example: "entire row" is index 2, which maps to type 0, the row branch of adjustPanes.
        // "Entire column" is index 3, which takes the default and becomes 1, the column branch.
        switch (which) {
            case 0:
                autoFitType = 3;
                break;
            case 1:
                autoFitType = 2;
                break;
            case 2:
                autoFitType = 0;
                break;
            default:
                autoFitType = 1;
                break;
        }
        
        // The sheet is read when the item is clicked, not when the dialog was opened.
        setSheet(getEditorActivity().getEditorBookView().getBook2());
        setType(autoFitType);

        // Circular references and runtime failures are logged and not rethrown. The finally block
        // closes the dialog even when execute fails.
        try {
            execute();
        } catch (CircularRefException e) {
            CalcLogger.error("circular exception", e);
        } catch (RuntimeException e) {
            CalcLogger.error("unexpected exception", e);
        } finally {
            dialog.dismiss();
        }
    }

}
