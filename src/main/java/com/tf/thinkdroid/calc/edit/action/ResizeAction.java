/*
 * Shows a dialog that asks for one row height or column width and applies it to the selected rows
 * or columns of the active sheet. doIt shows the dialog first, because createDialog is what sets
 * sizeView. computeCurrentSize then fills the field with the size shared by the selection and sets
 * the accepted limits. On OK, commitInput parses the text into value, where -1 or NaN means
 * nothing is applied, a positive value resizes, and zero hides. Each change goes into one undo
 * group whose edit captures state before and after, and more than 1000 rows or columns are sized
 * by SizeChangeTask.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.SoftInputUtils;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * This is a resize action.
 */
public final class ResizeAction extends CalcEditorAction {

    /**
     * Chooses between rows and columns for the dialog text, the size computation and the OK
     * handler; SizeChangeTask reads it too.
     */
    boolean rowMode;
    /**
     * Set by createDialog and replaced each time a new dialog is built.
     */
    SizeInputView sizeView;
    /**
     * The last parsed or computed size; -1 or NaN tells the OK handler to do nothing.
     */
    double value;
    /**
     * Becomes true once computeCurrentSize has set the limits; until then commitInput accepts any
     * number.
     */
    private boolean hasRange = false;
    private double maxValue;
    private double minValue;
    /**
     * Size shared by the whole selection, or -1 when the sizes differ.
     */
    private double commonSize;

    /**
     * @param activity the parent activity
     * @param actionId the action ID
     * @param rowMode true to resize rows, false to resize columns
     */
    public ResizeAction(TFActivity activity, int actionId, boolean rowMode) {
        super(activity, actionId);
        this.rowMode = rowMode;
    }

    /**
     * Show the dialog which this class make.
     * 
     * @param context the context
     * 
     * @return the shown dialog
     */
    private Dialog showDialog(Context context) {
        // Each call builds a fresh dialog, so sizeView then points at the new input field.
        final Dialog dialog = createDialog(context);
        dialog.show();
        return dialog;
    }
    
    /**
     * Set the largest accepted size.
     * 
     * @param value the largest accepted size
     */
    private void setMaximum(double value) {
        this.maxValue = roundToHundredths(value);
    }

    /**
     * Set the smallest accepted size. The given value is ignored and 0 is used.
     * @param value ignored
     */
    private void setMinimum(double value) {
        this.minValue = roundToHundredths(0);
    }
    
    /**
     * Rounds the given value to the nearest hundredth.
     * 
     * @param value - double value
     * @return The rounded product
     */
    private static double roundToHundredths(double value) {
        // Scales by 100, rounds to a whole number and scales back, so 15.006 becomes 1500.6, then
        // 1501, then 15.01. The marker -1 becomes -100 and then -1 again, so it survives.
        double factor = Math.pow(10, 2);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Set input text.
     * 
     * @param text String
     */
    private void setInputText(final String text) {
        // Shows the number with the default locale's decimal separator, so "12.5" becomes "12,5"
        // where the comma is the separator. That is the form NumberFormat.getInstance() reads back
        // in commitInput.
        sizeView.input.setText(text.replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator()));
        sizeView.input.selectAll();
    }

    /**
     * Create a dialog.
     * 
     * @param context a context
     * 
     * @return Dialog
     */
    private Dialog createDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final SizeInputView inputView = new SizeInputView(context);
        Resources re = context.getResources();
        this.sizeView = inputView;
        CharSequence dialogTitle;
        try {
            // If either label is not found, the general resize title is used instead.
            dialogTitle = rowMode ? re.getText(R.string.calc_edit_row_height_label) : re.getText(R.string.calc_edit_column_width_label);
        } catch(Resources.NotFoundException ex) {
            dialogTitle = re.getText(R.string.calc_edit_resize_title);
        }
        
        dialog.setTitle(dialogTitle);
        inputView.titleView.setText(dialogTitle);
        if (rowMode) {
            inputView.hintView.setText(re.getText(R.string.calc_edit_row_height_hint));
        } else {
            inputView.hintView.setText(re.getText(R.string.calc_edit_column_width_hint));
        }
        dialog.setButton(Dialog.BUTTON_POSITIVE, 
                         context.getString(R.string.write_dialog_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                commitInput();
                                // commitInput sets -1 after showing an error and reopening the
                                // dialog, and NaN for empty text, so neither case changes the
                                // sheet.
                                if (value == -1 || Double.isNaN(value)) {
                                    return;
                                }
                                
                                if (rowMode) {
                                    CalcEditorActivity editorActivity = getEditorActivity();
                                    CalcSheet sheet = editorActivity.getBook().getActiveSheet();                                    
                                    EditorBookView bookviewcopy = editorActivity.getEditorBookView();
                                    CellRange2 selection = sheet.getSelection();
                                    // Only the first range of the selection is changed here.
                                    CellRange range = selection.getRangeAt(0);
                                    
                                    int startRow = range.getFirstRow();
                                    int endRow = range.getLastRow();       
                                    
                                    RowHeightResizeEdit rowEdit = new RowHeightResizeEdit(editorActivity, sheet, sheet.getSelection(), startRow, endRow);
                                    
                                    // The edit joins the group before any row changes, its post
                                    // state is captured after the changes, and then the group is
                                    // committed.
                                    bookviewcopy.beginUndoGroup();
                                    bookviewcopy.addEdit(rowEdit);
                                    
                                    // The before state is taken before any row is touched, so
                                    // undo restores both the hidden flags and the heights.
                                    rowEdit.capturePreState();

                                    // Zero, the accepted minimum, hides the rows instead of sizing
                                    // them, and rows that are already hidden are left alone.
                                    if (value <= 0) { // hide
                                        for (int i = startRow; i <= endRow; i++) {
                                            if (!sheet.isRowHidden(i)) {                                            
                                                sheet.setRowHidden(i, true);
                                            }                                            
                                        }
                                        
                                        // The reported change spans every column of the affected
                                        // rows.
                                        CellRange2 changedRange = new CellRange2(startRow, 0, endRow, sheet.getMaxColumn());
                                        rowEdit.capturePostState();
                                        bookviewcopy.commitUndoGroup();
                                        
                                        firePropertyChange(sheet, "hiddenAttributeChanged", null, changedRange);
                                    } else {
                                        for(int i = startRow; i <= endRow; i++) {
                                            // Rows given a positive height are made visible first.
                                            if (sheet.isRowHidden(i)) { // unhide
                                                sheet.setRowHidden(i, false);
                                            }
                                        }                                    

                                        // if selected rows > 1000, do not handle it synchronously.
                                        if(endRow-startRow+1 > 1000) {
                                            // Rows 5 to 1005 count 1001, so they are sized on a
                                            // background task behind a progress dialog. That task
                                            // reads the rows again from the selection's first
                                            // range.
                                            new SizeChangeTask(ResizeAction.this, sheet).execute(value);
                                        } else {
                                            // Up to 1000 rows are sized here, on the thread
                                            // running the click handler.
                                            for (int i = startRow; i <= endRow; i++) {
                                                sheet.setRowHeight(i, value);
                                            }
                                        }

                                        rowEdit.capturePostState();
                                        bookviewcopy.commitUndoGroup();
                                    }
                                    showEditDialog();
                                    
                                    firePropertyChange(sheet, "sizeChanged", null, null); // updated (sync) the spreadsheet
                                } else {
                                    CalcEditorActivity editorActivity = getEditorActivity();
                                    CalcSheet sheet = editorActivity.getBook().getActiveSheet();                                    
                                    EditorBookView bookviewcopy = editorActivity.getEditorBookView();
                                    CellRange2 selection = sheet.getSelection();
                                    CellRange range = selection.getRangeAt(0);
                                    
                                    int startCol = range.getFirstCol();
                                    int endCol = range.getLastCol();
                                    
                                    ColWidthResizeEdit colEdit = new ColWidthResizeEdit(editorActivity, sheet, sheet.getSelection(), startCol, endCol);
                                    
                                    bookviewcopy.beginUndoGroup();
                                    bookviewcopy.addEdit(colEdit);
                                    
                                    colEdit.capturePreState();

                                    // As with rows, zero hides, but here hiding is done by setting
                                    // each width to 0 rather than a hidden flag.
                                    if(value <= 0) { // hide
                                        // a column of width 0 is hidden
                                        for(int i = startCol; i <= endCol; i++) {
                                            sheet.setColumnWidth(i, 0);
                                        }
                                        
                                        // The reported change spans every row of the affected
                                        // columns.
                                        CellRange2 changedRange = new CellRange2(0, startCol, sheet.getMaxRow(), endCol);
                                        colEdit.capturePostState();
                                        bookviewcopy.commitUndoGroup();                               
                                        
                                        firePropertyChange(sheet, "hiddenAttributeChanged", null, changedRange);
                                    } else {
                                        // The entered width is in characters, as the sheet keeps
                                        // it (a hidden column of width 0 is shown again by it).
                                        double tmpWidth = value;
                                        
                                        if(endCol-startCol+1 > 1000) { // if selected columns > 1000, do not handle it synchronously.
                                            // Unlike the row case, the selection is passed in, and
                                            // the task sizes the columns of its first range.
                                            new SizeChangeTask(ResizeAction.this, sheet, selection).execute(tmpWidth);
                                        } else {
                                            for (int i = startCol; i <= endCol; i++) {
                                                sheet.setColumnWidth(i, tmpWidth);
                                            }
                                        }
                                        
                                        colEdit.capturePostState();
                                        bookviewcopy.commitUndoGroup();
                                    }

                                    showEditDialog();
                                    firePropertyChange(sheet, "sizeChanged", null, null); // updated (sync) the spreadsheet
                                }
                            }
                          });
        dialog.setButton(Dialog.BUTTON_NEGATIVE,
                         context.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
        if (inputView != null) {
            dialog.setView(inputView);
        }
        
        inputView.input.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            public void afterTextChanged(Editable s) {
                // OK is enabled only while the field holds text; this also runs when setInputText
                // changes the field.
                if (sizeView.input.getText().toString().equals("")) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {            
            public void onShow(DialogInterface dialog) {
                // Once the dialog is visible, the soft keyboard is requested for the size field.
                InputMethodManager imm = (InputMethodManager) getEditorActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                SoftInputUtils.showSoftInputSafely(imm, sizeView.input, InputMethodManager.SHOW_IMPLICIT, null);
            }
        });
        
        return dialog;
    }
    
    
    /**
     * Computes the size shared by the selected rows or columns, or -1 if they differ.
     */
    private void computeCurrentSize() {
        if (rowMode) {
            CalcEditorActivity editorActivity = getEditorActivity();
            CalcSheet sheet = editorActivity.getBook().getActiveSheet();                                    
            CellRange2 selection = sheet.getSelection();
            int nRanges = selection.getRangeCount();
            
            // Starts from the active row's height and becomes -1 as soon as any checked row
            // differs.
            double h = sheet.getRowHeight(selection.getActiveRow());

            // Only rows inside the visible window from top row to bottom row are compared.
            int firstVisible = sheet.getTopRow();
            int lastVisible = sheet.getBottomRow();
            
            //When range is over visible range
            outter: {
                for (int i = 0; i < nRanges; i++) {
                    CellRange range = selection.getRangeAt(i);
                    int from = Math.max(range.getFirstRow(), firstVisible);
                    int to = Math.min(range.getLastRow(), lastVisible);
    
                    inner: {
                        // break inner ends only this range's scan; once h is -1 every later row
                        // differs from it, so it stays -1.
                        for (int r = from; r <= to; r++) {
                            if (h != sheet.getRowHeight(r)) {
                                h = -1;
                                break inner;
                            }
                        }
                    }
                    
                    // Rows of a range that fell outside the window were not checked, so a shared
                    // height is kept only if it equals the default row height. Otherwise the
                    // result is -1 and the remaining ranges are skipped; for example, rows 1 to
                    // 5000 with 300 visible, all at one custom height, give -1.
                    if ((from != range.getFirstRow() || to != range.getLastRow())
                            && h != CalcSheet.DEFAULT_ROW_HEIGHT) {
                        h = -1;
                        break outter;
                    }
                }
            }

            commonSize = h;
        } else {
            CalcEditorActivity editorActivity = getEditorActivity();
            CalcSheet sheet = editorActivity.getBook().getActiveSheet();                                    
            CellRange2 selection = sheet.getSelection();            

            // Width in characters, as the OK handler sets it.
            double w = sheet.getColumnWidth(selection.getActiveColumn());
            // Every column range is compared in full, with no visible-window clipping.
            int nRanges = sheet.getSelection().getRangeCount();
            
            outter: {
                for (int i = 0; i < nRanges; i++) {                    
                    CellRange range = selection.getRangeAt(i);
                    int from = range.getFirstCol();
                    int to = range.getLastCol();
    
                    inner: {
                        for (int c = from; c <= to; c++) {
                            double tmp = Math.abs(w - sheet.getColumnWidth(c));
                            // Widths within 1e-7 of each other count as equal.
                            if (tmp > 0.0000001) {
                                w = -1;
                                break inner;
                            }
                        }
                    }
                }
            }

            commonSize = w;
        }

        // -1 survives the rounding, so the check below still recognises it.
        value = roundToHundredths(commonSize);

        // Mixed sizes leave the field empty, which also disables OK through the text watcher.
        if (value == -1 || Double.isNaN(value)) {
            setInputText("");
        } else {
            setInputText("" + value);
        }
        
        // From here on commitInput enforces the limits: 0 to 409.5 for rows and 0 to 255 for
        // columns.
        this.hasRange = true;
        if (rowMode) {
            setMaximum(409.5);
            setMinimum(0);
        } else {
            setMaximum(255);
            setMinimum(0);
        }
    }

    /**
     * The edit text field is looked at and assigned to a value.
     */
    void commitInput() {
        try {
            // Empty text gives NaN, which the OK handler treats as nothing to apply.
            if (sizeView.input.getText().toString().equals("")) {
                value = Double.NaN;
            } else {
                // NumberFormat.parse reads a number from the start of the text in the default
                // locale and stops at the first character it cannot use, so "12abc" yields 12.
                // Text that does not start with a number throws and lands in the catch.
                double tmpValue = NumberFormat.getInstance().parse(String.valueOf(sizeView.input.getText().toString())).doubleValue();
                if (hasRange) {
                    // check range
                    boolean aboveMax = maxValue < tmpValue;
                    boolean belowMin = minValue > tmpValue;
                    if (aboveMax || belowMin) {
                        CalcEditorActivity activity = getEditorActivity();
                        // too long or too short.
                        Resources re = activity.getResources();
                        CharSequence message;
                        if (rowMode) {
                            CharSequence rowMessage = re.getText(R.string.calc_edit_row_height_message);
                            message = rowMessage;
                        } else {
                            CharSequence colMessage = re.getText(R.string.calc_edit_column_width_message);
                            message = colMessage;
                        }
                        activity.showMessage(message.toString(), Gravity.CENTER);
                        // A rejected value shows the dialog again, refilled with the current
                        // shared size. value is set to -1 only after computeCurrentSize has
                        // overwritten it, so the OK handler still stops.
                        showDialog(getEditorActivity());
                        computeCurrentSize();
                        value = -1;
                    } else { // ok
                        value = tmpValue;
                    }
                } else { // no range specified.
                    value = tmpValue;
                }
            }
        } catch (Exception ex) {
            CalcEditorActivity activity = getEditorActivity();
            Resources re = activity.getResources();
            CharSequence message;
            message = re.getText(R.string.calc_edit_size_out_of_range);
            activity.showMessage(message.toString(), Gravity.CENTER);
            showDialog(activity);
            // This is the same recovery as for an out-of-range value: a message, a fresh dialog,
            // and value forced to -1 after the refill.
            computeCurrentSize();
            value = -1;
        }
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        // showDialog must come first, because computeCurrentSize writes into sizeView, which
        // createDialog sets.
        showDialog(getEditorActivity());
        computeCurrentSize();
    }
}
