package com.tf.thinkdroid.calc.edit.ccp;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.TextPasteUndoEdit;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.StringTokenizer;

/**
 * This is the clipboard version of the cell paster. The role of this class is to paste clipboard text to a
 * sheet.
 * In the clipboard, the text is just plain text. Tabs separate the columns and line feeds separate the rows.
 */
public final class ClipboardCellPaster {

    /** a instance of the editor. */
    protected CalcEditorActivity editor;
    /** the clipboard text to paste */
    private String clipboardText;
    /** the selected ranges */
    protected CellRange[] ranges;
    /** the target range */
    protected CellRange range;
    /** the selection over the target range */
    protected CellRange2 targetSelection;

    /** An undo edit for pasting. */
    public TextPasteUndoEdit undoEdit;

    protected CalcSheet sheet;

    /**
     * The main constructor. 
     */
    public ClipboardCellPaster(CalcEditorActivity editorAct, String text) {
        // Only stores its arguments. The sheet and the ranges are read later, in paste().
        editor = editorAct;
        clipboardText = text;
    }

    /**
     * Counts the double-quote characters in the string. A null string gives 0.
     */
    private static int countQuotes(String p_String, char p_Quote) {
        int count = 0;

        if (p_String != null) {
            char[] arr = new char[p_String.length()];
            p_String.getChars(0, p_String.length(), arr, 0);
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == '\"') {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * The value is entered through the sheet selection, so the active cell is moved to the target
     * cell first.
     */
    private void setCellText(int p_Row, int p_Col, String p_Text) throws FormulaException {
        // Enter cell.
        sheet.getSelection().setActiveCell(p_Row, p_Col);
        enterText(p_Row, p_Col, p_Text);
    }

    /**
     * Enters text as typed into a cell: a formula when it starts with '=', a number when it reads
     * as one, TRUE or FALSE as a boolean, otherwise the text itself (null clears the value).
     */
    private void enterText(int row, int col, String text) throws FormulaException {
        if (text == null || text.length() == 0) {
            sheet.setCellValue(row, col, null);
        } else if (text.length() > 1 && text.charAt(0) == '=') {
            sheet.setFormula(row, col, text);
        } else if (TextUtil.parseNumber(text) != null) {
            sheet.setCellValue(row, col, TextUtil.parseNumber(text));
        } else if ("TRUE".equalsIgnoreCase(text) || "FALSE".equalsIgnoreCase(text)) {
            sheet.setCellValue(row, col, Boolean.valueOf(text));
        } else {
            sheet.setCellValue(row, col, text);
        }
    }

    /**
     * Text is held in currToken until a tab or newline commits it to the current cell. For
     * example, "a\tb\nc" in rows 0-1, columns 0-1 puts a in (0,0), b in (0,1) and c in (1,0), and
     * clears (1,1).
     */
    private void pasteTextRows(String p_Str, CellRange p_Range) {
        // True when the last token was a delimiter, which means the current cell has no text of
        // its own.
        boolean hasEmptyTokens = false;
        String currToken = null;
        // Keeps the first column so each new row starts there again.
        int cc = p_Range.getFirstColumn();

        if (p_Str == null || p_Str.length() == 0) {
            return;
        }

        // Delimiters are returned as tokens, so two tabs in a row show up as an empty cell.
        StringTokenizer st = new StringTokenizer(p_Str, "\n\t", true);

        boolean abortFail = false;
        int row = p_Range.getFirstRow();
        int col = p_Range.getFirstColumn();

        int lastRow = p_Range.getLastRow();
        int lastColumn = p_Range.getLastColumn();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            countQuotes(token, '\"');

            if (token.compareTo("\t") == 0) // Is tab.
            {
                if ((row <= lastRow) && (col <= lastColumn)) {
                    // Save the old style.
                    short oldStyle = sheet.getCellFormatIndex(row, col);
                    // An empty cell has its value cleared, but its style is kept.
                    if (hasEmptyTokens || (currToken == null)) {
                        // Clear contents of cell.
                        sheet.setCellValue(row, col, (SsCellValue) null);
                        // Restore old style.
                        sheet.setCellFormatIndex(row, col, oldStyle);
                    } else {
                        // If entering the text fails, the cell is left empty with its old style.
                        try {
                            setCellText(row, col, currToken);
                        } catch (Exception afe) {
                            sheet.setCellValue(row, col, (SsCellValue) null);
                            sheet.setCellFormatIndex(row, col, oldStyle);
                        }
                        currToken = null;
                    }
                }
                hasEmptyTokens = true;
                // Text wider than the range is dropped up to the next newline.
                if (++col > lastColumn) {
                    // Go to next token that should be carriage return.
                    for (; (st.hasMoreTokens() && (st.nextToken().compareTo("\n") != 0));) {
                        ; // do nothing
                    }

                    // Go to next row.
                    col = (short) cc;
                    // Rows below the range are ignored. abortFail also skips the trailing-text
                    // handling after the loop.
                    if (++row > lastRow) {
                        abortFail = true;
                        hasEmptyTokens = true;
                        break;
                    }
                }
            } else if (token.compareTo("\n") == 0) // Is cr.
            {
                if ((row <= lastRow) && (col <= lastColumn)) {
                    // Save the old style.
                    short oldStyle = sheet.getCellFormatIndex(row, col);
                    if (hasEmptyTokens) {
                        // Clear contents of cell.
                        sheet.setCellValue(row, col, (SsCellValue) null);
                        // Restore old style.
                        sheet.setCellFormatIndex(row, col, oldStyle);
                    } else {
                        try {
                            // Enter cell.
                            if (currToken != null) {
                                setCellText(row, col, currToken);
                            } else {
                                setCellText(row, col, null);
                                sheet.setCellFormatIndex(row, col, oldStyle);
                            }
                        } catch (Exception afe) {
                            sheet.setCellValue(row, col, (SsCellValue) null);
                            sheet.setCellFormatIndex(row, col, oldStyle);
                        }
                        currToken = null;
                    }
                }
                hasEmptyTokens = true;
                // Clear rest of row.
                if (++col <= lastColumn) {
                    for (int c = col; c <= lastColumn; ++c) {
                        short oldStyle = sheet.getCellFormatIndex(row, c);
                        // Clear contents of cell.
                        sheet.setCellValue(row, c, (SsCellValue) null);
                        // Restore old style.
                        sheet.setCellFormatIndex(row, c, oldStyle);
                    }
                }
                // Go to next row.
                col = (short) cc;
                if (++row > lastRow) {
                    abortFail = true;
                    hasEmptyTokens = true;
                    break;
                }
            } else {
                // Token is some text.
                hasEmptyTokens = false;
                currToken = token;
            }
        }

        // Handles text after the last delimiter, which happens when the clipboard text does not
        // end with a newline.
        if (abortFail == false) {
            if (hasEmptyTokens && (currToken == null)) {
                // Empty token and no text to enter.
                for (int k = col; k <= lastColumn; ++k) {
                    // Save the old style.
                    short oldStyle = sheet.getCellFormatIndex(row, k);
                    // Clear contents of cell.
                    sheet.setCellValue(row, k, (SsCellValue) null);
                    // Restore old style.
                    sheet.setCellFormatIndex(row, k, oldStyle);
                }
            } else if (!hasEmptyTokens && (currToken != null)) {
                // Text to enter and no additional token (i.e. carriage return) follows.
                try // Enter cell.
                {
                    setCellText(row, col, currToken);
                } catch (Exception afe) {
                    // Fallback that stores the raw text as a value and keeps the cell's current
                    // style.
                    sheet.fillRange(row, col, currToken, sheet.getCellFormatIndex(row, col));
                }

                // Clear rest of row.
                for (int k = col + 1; k <= lastColumn; ++k) {
                    // Save the old style.
                    short oldStyle = sheet.getCellFormatIndex(row, k);
                    // Clear contents of cell.
                    sheet.setCellValue(row, k, (SsCellValue) null);
                    // Restore old style.
                    sheet.setCellFormatIndex(row, k, oldStyle);
                }
            }
        }
    }

    /**
     * Paste the clipboard text to the sheet.
     *
     * @param context holds the sheet and the selected ranges.
     *
     * @return whether this command is successful.
     */
    public final boolean paste(PasteData context) {
        boolean result = true;

        // Any exception stops the paste and returns false. Cells that were already changed are not
        // restored here.
        try {
            this.sheet = (CalcSheet) context.get("sheet");

            this.ranges = (CellRange[]) context.get("ranges");

            // Sets range and targetSelection. If it returns false, the sheet is not touched.
            boolean canWork = this.getTargetRanges();

            if (canWork) {
                if (context.undoable) {
                    // The undo edit is created before any cell changes and uses the final target
                    // range.
                    this.createUndoEdit();
                }
                // The target is cleared first, so cells the text does not reach end up empty.
                this.sheet.clearValues(targetSelection);

                // Keep the active cell at the same offset inside the target selection.
                CellRange2 current = this.sheet.getSelection();
                int activeRow = current.getActiveRow();
                int activeColumn = current.getActiveColumn();
                CellRange currentRange = current.getRange();
                // Example: active cell (5,3) in a selection starting at (4,2) gives offsets 1,1. A
                // target starting at (10,0) then gets active cell (11,1), capped at the target's
                // last row and column.
                int rowOffset = activeRow - currentRange.getFirstRow();
                int columnOffset = activeColumn - currentRange.getFirstColumn();
                CellRange targetRange = targetSelection.getRange();
                targetSelection.setActiveCell(Math.min(targetRange.getLastRow(), rowOffset + targetRange.getFirstRow()),
                        Math.min(targetRange.getLastColumn(), columnOffset + targetRange.getFirstColumn()));

                pasteTextRows(clipboardText, range);
                
                // Finish the edit on the target selection.
                this.sheet.getBook().contentChanged();

                if (undoEdit != null) {
                    undoEdit.end();
                }

                // The event carries a copy of the target selection.
                CVMutableEvent e = CVMutableEvent.create(this.sheet, "cellDataCopyPasted", null, targetSelection.copy());
                editor.propertyChange(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Gets the appropriate ranges where the pasting can occur.
     *
     * @return whether the ranges are ok for pasting.
     */
    private boolean getTargetRanges() {
        boolean success = false;

        // Works only with exactly one selected range.
        if (this.ranges != null && this.ranges.length == 1) {
            String str = clipboardText;
            int row = this.ranges[0].getFirstRow();
            int col = this.ranges[0].getFirstColumn();
            range = null;
            if (str != null && str.length() != 0) {
                // Measures the text: one row per newline, and the width of the widest line counted
                // in tabs. For example, "a\tb\nc\n" at (2,3) gives rows 2-3 and columns 3-4.
                StringTokenizer st = new StringTokenizer(str, "\n\t", true);
                boolean multipleRows = false;
                int curRowMax = -1;
                String currToken = null;
                int iStartCol = col;
                int rowCount = row;
                String prevToken = null;
                boolean tooLarge = false;
                while (st.hasMoreTokens()) {
                    currToken = st.nextToken();
                    // Reaching the sheet's max row or column stops the scan, and range stays null.
                    if ((rowCount == sheet.getMaxRow()) || (col == sheet.getMaxColumn())) {
                        // The range is invalid. Too many lines/rows.
                        tooLarge = true;
                        break;
                    } else if (currToken.compareTo("\t") == 0) // Is tab.
                    {
                        col++;
                    } else if (currToken.compareTo("\n") == 0) // Is cr.
                    {
                        if (rowCount != row) {
                            col = Math.max(col, curRowMax);
                        }
                        multipleRows = true;
                        rowCount++;
                        curRowMax = col;
                        col = iStartCol;
                        prevToken = null;
                    } else // Is data.
                    {
                        prevToken = currToken;
                    }
                }

                if (!tooLarge) {
                    // The last line still counts toward the width when the text has no trailing
                    // newline.
                    if (!currToken.equals("\n")) {
                        if (rowCount == row) {
                            curRowMax = col;
                        } else {
                            curRowMax = Math.max(col, curRowMax);
                        }
                    }

                    // If clipboard text ends with \n, the last row is not counted. So,
                    //   the final row count is "rowCount - 1".
                    int realRowMax = (multipleRows == true) && (prevToken == null) ? rowCount - 1 : rowCount;
                    int realColMax = (curRowMax == -1) ? col : curRowMax;

                    range = new CellRange(row, this.ranges[0].getFirstColumn(), realRowMax, realColMax);
                }
            }

            // Pasting goes ahead for a single cell, or for a selection no larger than the
            // clipboard block in either direction.
            if ((ranges[0].isSingleCell() || (ranges[0].getRowCount() <= range.getRowCount()) && (ranges[0].getColumnCount() <= range.getColumnCount()))) {
                CellRange adjustedTargetRange;
                CellRange selRange = ranges[0];
                CellRange clipRange = range;

                if ((selRange.isSingleCell()) || ((selRange.getRowCount() > clipRange.getRowCount()) || (selRange.getColumnCount() > clipRange.getColumnCount()))) {
                    // A single cell gets a block the size of the clipboard text, starting at that
                    // cell.
                    adjustedTargetRange = clipRange;
                } else if (selRange.getRowCount() == 1 && selRange.getColumnCount() <= clipRange.getColumnCount()) {
                    // Single row selection.
                    adjustedTargetRange = new CellRange(selRange.getFirstRow(), selRange.getFirstColumn(),
                            selRange.getFirstRow() + clipRange.getRowCount() - 1, selRange.getLastColumn());
                } else if (selRange.getColumnCount() == 1 && selRange.getRowCount() <= clipRange.getRowCount()) {
                    // Single column selection.
                    adjustedTargetRange = new CellRange(selRange.getFirstRow(), selRange.getFirstColumn(),
                            selRange.getLastRow(), selRange.getFirstColumn() + clipRange.getColumnCount() - 1);
                } else {
                    // Multiple row/column selection.
                    adjustedTargetRange = selRange;
                }
                // The extra text outside an adjusted target is clipped by pasteTextRows.
                range = adjustedTargetRange;
                // A protected target makes this return false, so nothing is pasted.
                if (!this.sheet.getProtection().isProtected()) {
                    this.targetSelection = new CellRange2(TextUtil.toReference(sheet), range);
                    // Every merged range met by the target must lie inside it. Otherwise the paste is
                    // refused.
                    boolean infoAllEqual = true;
                    for (CellRange merged : sheet.getMergedRegions()) {
                        if (merged.intersects(range) && !(range.contains(merged.getFirstRow(), merged.getFirstCol())
                                && range.contains(merged.getLastRow(), merged.getLastCol()))) {
                            infoAllEqual = false;
                        }
                    }
                    if (!infoAllEqual) {
                        return success;
                    }
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Create an undo edit for undo/redo.
     */
    private void createUndoEdit() {
        // Uses range, so it must run after getTargetRanges.
        undoEdit = new TextPasteUndoEdit(editor, sheet, range, clipboardText);
    }
}
