/*
 * Commits the text typed in the formula editor to the active sheet and then moves the active cell.
 * doIt first normalizes the text: it removes spaces before a function's parenthesis, strips a
 * leading "$" on numeric input and turns a lone "=" into empty input. It then applies the text
 * through EditorBookView inside one undo group, and retries with the last flag set when a circular
 * reference is reported. Afterwards it either walks the active cell through a multi-cell selection
 * with findNextCell or moves it by the commit method through MoveSelectionAction. The
 * ActionContext keys "inputType", "keepFocus" and "commitMethod" steer it, and onLongClick and
 * onClick build that context from a chooser dialog and call action with it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotException;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcInputMethodState;
import com.tf.thinkdroid.calc.edit.CellLocation;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.calc.util.CalcLogger;

/**
 * cell input action
 */
public final class CellInputAction extends CalcEditorAction implements // UI Implementation
        DialogInterface.OnClickListener, View.OnLongClickListener {

    /**
     * constructor
     */
    public CellInputAction(TFActivity a, int string) {
        super(a, R.id.action_commit_cell);
    }

    /**
     * Returns the row below row in column col that is the next stop inside cr, or -1 once that row
     * falls outside cr. If the row lands in a merged block from blocks without being that block's
     * top-left cell, the search goes on from the block's last row, so a merged block is entered
     * only at its top-left cell. Example: row 3, col 2 and a block spanning rows 4 to 6 and
     * columns 1 to 3: row 4 lies in the block, whose first column 1 is left of 2, so it recurses
     * from row 6 and returns 7 if cr still contains it.
     */
    private int findNextCell(CellRange[] blocks, final CellRange cr, int row, int col) {
        // get current _row
        row++;

        // check the bounding
        if (!cr.contains(row, col)) {
            // -1 makes the caller in doIt wrap to the top of the next column.
            row = -1;
        } else if (blocks != null) {
            // check the merge cell
            CellRange block = null;
            for (int i = 0; i < blocks.length; ++i) {
                if (blocks[i].contains(row, col)) {
                    block = blocks[i];
                    break;
                }
            }
            if (block != null && (block.getFirstRow() < row || block.getFirstCol() < col)) {
                row = findNextCell(blocks, cr, block.getLastRow(), col);
            }
        }
        return row;
    }

    /**
     * The arrow key the active cell moves by after a commit, by the commit method: 1 (the right
     * key) right, on a right-to-left sheet left; 19 and 21 (the up and left keys) up and left,
     * left being right on a right-to-left sheet; any other (2, Enter and the down key) down.
     */
    static int direction(int commitMethod, boolean rightToLeft) {
        if (commitMethod == 1 || commitMethod == 21) {
            // Worked: method 1 on a left-to-right sheet gives true != false, so 22, and on a
            // right-to-left sheet true != true, so 21. Method 21 flips the other way, giving 21
            // left-to-right and 22 right-to-left.
            return (commitMethod == 1) != rightToLeft ? 22 : 21;
        }
        return commitMethod == 19 ? 19 : 20;
    }

    /**
     * Applies the commit method to the cell selection: the active cell moves as it says (see
     * direction), and the selection is notified, when the selection is a single cell or a merged
     * block.
     */
    public final void fireSelectionChanged(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        Integer autoFillDirction;
        if (context != null) {
            // With no commit method the active cell stays.
            autoFillDirction = (Integer) context.get("commitMethod");
        } else {
            autoFillDirction = null;
        }
        CalcSheet sheet = activity.getBook().getActiveSheet();
        CellRange2 selection = sheet.getSelection();
        // The move happens only for one cell or a merged block; a larger selection is left
        // untouched here and fires nothing.
        if (selection.isSingleCell() || sheet.getMergedCells().isMerged(selection.getRangeAt(0))) {
            final MoveSelectionAction action = (MoveSelectionAction) getEditorActivity()
                    .getAction(R.id.calc_action_move);
            // With no commitMethod the move action is not run, yet the selection change below is
            // still fired.
            if (autoFillDirction != null) {
                action.setDirection(direction(autoFillDirction.intValue(), sheet.isRightToLeft()));
                action.action(null);
            }

            firePropertyChange(sheet, "selction", null, selection);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionContext context) {
        final CalcEditorActivity activity = getEditorActivity();
        // only when the formula editor is enabled and focused
        if (activity.isFormulaEnabled() && activity.isFormulaFocused()) {
            final EditText formulaView = activity.getFormulaEditText();
            final EditorBookView bookView = activity.getEditorBookView();
            // The cell holder the formula was started on; its sheet index is passed to every apply
            // and used at the end to return to that sheet.
            final CellLocation targetCell = bookView.getFormulaCellHolder();
            final CalcSheet sheet = bookView.getBook2();
            // The active cell's current edit text, or "" when the cell does not exist; it only
            // feeds the empty check below.
            String content = sheet.getCell(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()) == null ? "" : sheet.getCell(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()).getEditText(sheet.getDocument());

            // The text as typed is kept so the formula view is rewritten only if the cleanup below
            // changed it.
            final String typedStr = formulaView.getText().toString();
            String inputStr = typedStr;
            if (inputStr != null && inputStr.length() != 0) {
                // Proposal(autocompletion) implementation----------------------------------
                if (inputStr.charAt(0) == '=' && inputStr.indexOf(" (") != -1) {
                    // search all...
                    for (int i = 1; i < inputStr.length() - 1; i++) {
                        // The scan starts after the leading "=" and stops before the last
                        // character, since a space is removed only when a "(" follows it.
                        char c = inputStr.charAt(i);
                        
                        // skip text inside single quotation marks.
                        if( c == '\'' ) {
                            // On an opening quote the index jumps to the matching quote, or to the
                            // next-to-last character, so spaces inside quoted names are kept.
                            i += 1;
                            c = inputStr.charAt(i);
                            while( i < inputStr.length() - 1 && c != '\'' ) {
                                i += 1;
                                c = inputStr.charAt(i);
                            }
                        }
                        
                        // skip text inside double quotation marks.
                        if( c == '"' ) {
                            i += 1;
                            c = inputStr.charAt(i);
                            while( i < inputStr.length() - 1 && c != '"' ) {
                                i += 1;
                                c = inputStr.charAt(i);
                            }
                        }
                        
                        // remove the spaces between a name and its opening parenthesis.
                        if (c == ' ' && i + 1 < inputStr.length() && inputStr.charAt(i + 1) == '(') {
                            int j;
                            // j walks back over the run of spaces ending at i; if only spaces lie
                            // between the "=" and i, j reaches 0 and nothing is removed.
                            for (j = i - 1; j > 0 && inputStr.charAt(j) == ' '; --j);
                            if (j > 0) {
                                char prevChar = inputStr.charAt(j);
                                if (Character.isDigit(prevChar) || Character.isLowerCase(prevChar)
                                        || Character.isUpperCase(prevChar)) {
                                    // Example: "=SUM  (A1)": at i = 5 the next char is "(", j
                                    // walks back to 3 ("M"), and the text becomes "=SUM" + "(A1)"
                                    // = "=SUM(A1)". "=A1+ (B1)" keeps its space because "+" is not
                                    // a letter or digit.
                                    inputStr = inputStr.substring(0, j + 1) + inputStr.substring((i + 1));
                                }
                            }
                        }
                    }
                }
            }

            // True only when both the new text and the cell's existing text are empty; it makes
            // the undo group be aborted later, so clearing an already empty cell leaves no undo
            // step.
            boolean empty = inputStr.equals("") && inputStr.equals(content);
            // The cleaned text is written back so the editor shows what is applied.
            if (inputStr != null && !inputStr.equals(typedStr)) {
                formulaView.setText(inputStr);
            }

            CalcInputMethodState state = activity.getInputController();
            // check whether the input string is a currency value.
            boolean isCurrencyType = false;
            // Only numeric input is checked. A leading "$" on text of three or more characters is
            // stripped and remembered, so "$12" becomes "12" and gets a currency format after the
            // apply. "$" or "%" alone and exactly "$-" or "-%" set inputStr to null, which skips
            // the apply block.
            if( state.isNumericInput() ) {
                if( inputStr.length() > 0 ) {
                    char preString = inputStr.charAt(0);
                    if( inputStr.length() > 2 ) {
                        if( preString == '$' ) {
                            isCurrencyType = true;
                            inputStr = inputStr.substring(1, inputStr.length());
                        }
                    }
                    else if( inputStr.length() < 2 ) {
                        if( preString == '$' || preString == '%' ) {
                            inputStr = null;
                        }
                    }
                    else {
                        char nextString = inputStr.charAt(1);
                        if( (preString == '$' && nextString == '-') ||
                                (preString == '-' && nextString == '%') ) {
                            inputStr = null;
                        }
                    }
                }
            }

            // a lone "=" in formula mode is treated as empty input.
            if( state.isFormulaMode() && inputStr.trim( ).length() == 1 && inputStr.trim( ).charAt( 0 ) == '=' ) {
                inputStr = "";
            }
            
            boolean isFormulaInput = state.isFormulaMode();

            byte inputType = 0;
            Byte withEnterKey = null;
            Boolean protectedBack = false;
            Integer autoFillDirction = null;
            
            // Any of the three keys may be missing, and a null context leaves all three unset.
            if (context != null) {
                withEnterKey = (Byte) context.get("inputType");
                protectedBack = (Boolean) context.get("keepFocus");
                autoFillDirction = (Integer) context.get("commitMethod");
            }
            // A missing "keepFocus" counts as false; the flag goes to setSheetProtected before
            // anything is applied.
            boolean keepFocus2 = protectedBack == null ? false : protectedBack;

            activity.setSheetProtected(keepFocus2);

            CellRange2 appliedSelection = null;
            if (inputStr != null) {
                // defaults to 0 when no input type is given.
                inputType = (withEnterKey == null) ? 0 : withEnterKey;

                // check the shift & enter key and put it to another rows.
                boolean isEnterKey = inputType == 1;
                // inputType 1 counts as Enter and 2 as Shift; 0 or any other value is neither, and
                // both flags go to the undo edit and to applyFormulaToSheet.
                boolean isShiftKey = inputType == 2;

                final CellRange2 selection = sheet.getSelection();
                final CellInputChangeEdit edit = new CellInputChangeEdit(activity, sheet, selection
                        .getActiveRow(), selection.getActiveColumn(), selection, isEnterKey, isShiftKey);
                // One capture runs before applyFormulaToSheet and the other after it, and the edit
                // joins the undo group only once the apply has returned.
                edit.capturePostState();
                bookView.beginUndoGroup();

                try {
                	// false asks for a normal apply; the circular-reference handler repeats the
                	// call with true. The returned selection drives the cell move below.
                	appliedSelection = bookView.applyFormulaToSheet(targetCell.sheetIndex, inputStr, isEnterKey, isShiftKey, false);

                    edit.capturePreState();
                    bookView.addEdit(edit);

                    // apply a currency format to a currency input.
                    if (isCurrencyType == true) {
                        final com.tf.cvcalc.doc.util.FormatApplier support = new com.tf.cvcalc.doc.util.FormatApplier(
                                sheet);
                        if (inputStr.indexOf(".") >= 0) {
                            support.setFormatIndex((short) 44);
                        }
                        else {
                            support.setFormatIndex((short) 42);
                        }
                        support.apply();
                        firePropertyChange(sheet, "cellFormat", null, null);
                    }
                } catch( FormulaException e ) {
                    // when try to change cell's part of array formula.
                    final String strTemp = com.tf.calc.doc.util.Messages
                            .getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
                    // The array-formula case is told apart only by comparing the exception message
                    // with that resource string; any other formula error gets the general message.
                    if (strTemp != null && strTemp.equals(e.getMessage())) {
                        activity.showFormulaBarMessage(activity
                                .getString(R.string.calc_edit_cannot_merge));
                    } else {
                        activity.showFormulaBarMessage(activity
                                .getString(R.string.calc_edit_formula_error_message));
                    }
                    // The group is aborted and the method returns, so a rejected formula also
                    // skips the cell move, the sheet return and the popup dismissal below.
                    bookView.abortUndoGroup();
                    CalcLogger.error("formula exception", e);
                    return;
                } catch (CircularRefException e) {
                    // show an error message and force the input.
                    activity.showFormulaBarMessage(activity
                            .getString(R.string.calc_edit_circular_reference_toast));
                    CalcLogger.error("circular reference", e);
                    
                    try {
                    	// If the forced apply fails too, the error is only logged and
                    	// appliedSelection stays null, so the current selection is used below.
                    	appliedSelection = bookView.applyFormulaToSheet(targetCell.sheetIndex, inputStr, isEnterKey, isShiftKey, true);
                    	
                    	edit.capturePreState();
                        bookView.addEdit(edit);
                    } catch( Throwable e2 ) {
                        CalcLogger.error("exception on force input", e2);
                    }
                } catch (PivotException e) {
                    // A pivot failure is only logged, with no message shown, and the undo group is
                    // still ended below.
                    TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
                }
                

                // Reached after success, a forced circular apply or a pivot failure; the group is
                // discarded only for an empty-over-empty commit.
                if (empty) {
                    bookView.abortUndoGroup();
                } else {
                    bookView.commitUndoGroup();
                }
            }
            
            // Null when nothing was applied (inputStr null, or an exception path whose apply did
            // not return); a copy of the sheet's selection is used instead.
            if (appliedSelection == null) {
            	appliedSelection = sheet.getSelection().copy();
            }
            
            // A multi-cell selection keeps its range and only its active cell advances: down the
            // current column of the active range, then to the top of the next column, and from
            // past the last column back to the top-left cell.
            if (!appliedSelection.isSingleCell() && !sheet.getMergedCells().isMerged(appliedSelection.getRangeAt(0))) {
            	final CellRange ablRange = appliedSelection.getActiveRange();
                final CellRange[] blocks = sheet.getMergedCells().getMergedRanges(ablRange);
                
                
                int row = appliedSelection.getActiveRow();
                int col = appliedSelection.getActiveColumn();
                
                row = findNextCell(blocks, ablRange, row, col);
                // Example: active range rows 2 to 4, columns 1 to 2. From (4,1) findNextCell gives
                // -1, so row becomes 2 and col 2, which the range contains, and findNextCell from
                // row 1 returns 2: the cell (2,2). From (4,2), col becomes 3, outside the range,
                // so col resets to 1 with row 2 and the loop ends at (2,1).
                while (row < 0) {
                    row = ablRange.getFirstRow();
                    col++;
                    if (!ablRange.contains(row, col)) {
                        col = ablRange.getFirstCol();
                    } else {
                        // row - 1 makes findNextCell test the first row of the new column itself,
                        // skipping a merged block there; another -1 sends the loop on to the next
                        // column.
                        row = findNextCell(blocks, ablRange, row - 1, col);
                    }
                }

                // The new active cell is scrolled into view before the selection is set back on
                // the sheet.
                appliedSelection.setActiveCell(row, col);
                bookView.showCell(row, col);
                sheet.setSelection(appliedSelection);
            } else {
                final MoveSelectionAction action = (MoveSelectionAction) getEditorActivity()
                        .getAction(R.id.calc_action_move);
                // Same move as fireSelectionChanged: without a commit method the active cell
                // stays.
                if (autoFillDirction != null) {
                    action.setDirection(direction(autoFillDirction.intValue(), sheet.isRightToLeft()));
                    action.action(null);
                }

                firePropertyChange(sheet, "selction", null, appliedSelection);
            }

            showEditDialog();
            // When the formula was entered for a cell on another sheet,
            // return to that sheet and show the cell.
            if (isFormulaInput && bookView.getDocument().getActiveSheetIndex() != targetCell.sheetIndex) {
                // The protection flag set from "keepFocus" is cleared before switching back to the
                // target cell's sheet.
                activity.setSheetProtected(false);
                firePropertyChange(sheet, "cellContent", null, appliedSelection);
                // set visible again
                bookView.setSheetIndex(targetCell.sheetIndex);
                firePropertyChange(bookView.getDocument(), "sheetListModified", null, null);
                // delayed so the sheet is shown before scrolling to the cell.
                bookView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookView.showCell(targetCell.row, targetCell.col);
                    }
                }, 300);
            } else {
                firePropertyChange(sheet, "cellContent", null, appliedSelection);
            }

            // Formula selection mode, if still on, is switched off after each commit that gets
            // this far.
            if (activity.getEditorBookView().isFormulaSelectionMode()) {
                activity.getEditorBookView().setFormulaSelectionMode(false);
            }

            activity.getEditorViewController().dismissSpopup();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        
        byte inputType = 0;
        
        // Position 0, 1 or 2 in the item list becomes the same input type, which doIt reads as a
        // plain, Enter or Shift commit; any other value leaves 0.
        switch( which ) {
            case 0:
                inputType = 0;
            break;
            
            case 1:
                inputType = 1;
            break;
            
            case 2:
                inputType = 2;
            break;
        }

        // The context carries no "commitMethod", so a single-cell commit from this chooser keeps
        // its active cell.
        ActionContext context = new ActionContext();
        context.put("inputType", Byte.valueOf(inputType));
        action(context);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onLongClick(View v) {
        CalcEditorActivity activity = getEditorActivity();
        CalcSheet sheet = activity.getBook().getActiveSheet();

        // The chooser appears only for a selection that is not a whole row or column on an
        // unprotected sheet; otherwise the long press commits at once as a plain input. A hint
        // with the view's content description is shown either way.
        if (!sheet.getSelection().getActiveRange().isEntireColumn(sheet)
                && !sheet.getSelection().getActiveRange().isEntireRow(sheet)
                && !sheet.isProtected()) {
            DateFormatUtil.showHint(v.getContext(), v, v.getContentDescription());
            // show a menu to select the Return/Shift Return key action.
            Resources res = activity.getResources();
            String[] items = new String[] {
                    res.getString(R.string.calc_edit_enter_moves_down),
                    res.getString(R.string.calc_edit_enter_moves_right),
                    res.getString(R.string.calc_edit_enter_stays) };
            AlertDialog.Builder builderS = new AlertDialog.Builder(getEditorActivity());
            builderS.setTitle(R.string.calc_edit_enter_key_action_title);
            // This action is the item listener, so the picked index reaches onClick.
            builderS.setItems(items, this);
            builderS.create().show();
        } else {
            DateFormatUtil.showHint(v.getContext(), v, v.getContentDescription());
            ActionContext actionContext = new ActionContext();
            actionContext.put("inputType", Byte.valueOf((byte) 0));
            action(actionContext);
        }
        // Returning true consumes the long press on both paths.
        return true;
    }
}
