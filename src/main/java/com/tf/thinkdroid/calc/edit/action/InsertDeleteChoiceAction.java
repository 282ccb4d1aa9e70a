/*
 * Lets the user pick how to delete the current cells. A list dialog offers shifting left, shifting
 * up, whole rows or whole columns, and the chosen item sets the edit mode before the shared delete
 * runs asynchronously on the active sheet. Errors from the run are logged, and the dialog is
 * dismissed whatever happens. After the edit, only whole-row and whole-column deletion pull back
 * the split and freeze position by the deleted lines that lay before it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertDeleteChoiceAction extends InsertDeleteAction implements DialogInterface.OnClickListener {

    public InsertDeleteChoiceAction(TFActivity activity, int actionID) {
        super(activity, R.id.calc_edit_delete_cells);
    }

    @Override
    protected final void doIt(ActionContext context) {
        Activity activity = getEditorActivity();
        Resources resources = activity.getResources();
        // The order of these labels must match the index mapping in onClick.
        String[] choices = new String[] {
            resources.getString(R.string.calc_edit_shift_cells_left),
            resources.getString(R.string.calc_edit_shift_cells_up),
            resources.getString(R.string.calc_edit_entire_row),
            resources.getString(R.string.calc_edit_entire_column)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.calc_edit_delete_label);
        builder.setItems(choices, this);
        builder.create().show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte mode;
        // Items 0-3 map to modes 7, 6, 4 and 5. Mode 7 falls into the default branch of
        // toTargetRange, which spreads to the right of the selection. Any index other than 0, 1 or
        // 2 gives mode 5.
        switch (which) {
        case 0:
            mode = 7;
            break;
        case 1:
            mode = 6;
            break;
        case 2:
            mode = 4;
            break;
        default:
            mode = 5;
            break;
        }

        CalcSheet sheet = getEditorActivity().getEditorBookView().getBook2();
        setDocument(sheet);
        setMode(mode);

        try {
            // runAsync() declares no checked exception
            if (false) {
                throw (CircularRefException) null;
            }
            runAsync();
        } catch (final CircularRefException e) {
            CalcLogger.error("circular exception", e);
        } catch (final RuntimeException e) {
            CalcLogger.error("unexpected exception", e);
        } finally {
            // Dismissing in finally closes the dialog even when runAsync throws.
            dialog.dismiss();
        }
    }

    @Override
    protected final void adjustAfterEdit(CellRange2 selection) {
        switch (editMode) {
        case 4:
            // Example with split row 4: deleting rows 1-2 counts 2 and moves split and freeze to
            // 2. Deleting rows 2-6 counts only 4-2 = 2, which also gives 2. Deleting rows 0-3
            // counts 4, and the result 0 is raised to 1.
            if (sheet.getSplitRow() > 0) {
                int totalValue = 0;
                int rangeEnd = sheet.getSplitRow();
                for (int i = 0; i < selection.size(); i++) {
                    CellRange region = selection.get(i);
                    if (region.getFirstRow() < rangeEnd) {
                        if (region.getLastRow() < rangeEnd) {
                            totalValue += region.getRowCount();
                        } else {
                            totalValue += rangeEnd - region.getFirstRow();
                        }
                    }
                }
                if (totalValue > 0) {
                    int diff = rangeEnd - totalValue;
                    if (diff == 0) {
                        diff = 1;
                    }
                    sheet.setFrozenRow(diff);
                    sheet.setSplitRow(diff);
                }
            }
            break;
        case 5:
            // The column case uses the same counting, with columns and the split column.
            if (sheet.getSplitColumn() > 0) {
                int totalValue = 0;
                int rangeEnd = sheet.getSplitColumn();
                for (int i = 0; i < selection.size(); i++) {
                    CellRange region = selection.get(i);
                    if (region.getFirstColumn() < rangeEnd) {
                        if (region.getLastColumn() < rangeEnd) {
                            totalValue += region.getColumnCount();
                        } else {
                            totalValue += rangeEnd - region.getFirstColumn();
                        }
                    }
                }
                if (totalValue > 0) {
                    int diff = rangeEnd - totalValue;
                    if (diff == 0) {
                        diff = 1;
                    }
                    sheet.setFrozenColumn(diff);
                    sheet.setSplitColumn(diff);
                }
            }
            break;
        // Shifting cells left or up (modes 7 and 6) leaves split and freeze positions unchanged.
        default:
            break;
        }
    }
}
