package com.tf.thinkdroid.calc.edit;

import com.tf.base.BuildFlags;
import com.tf.spreadsheet.doc.Cell;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.edit.CellSource;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.SheetCellSource;
import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;
import com.tf.thinkdroid.calc.edit.undo.SelectionCutPasteUndoEdit;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.ShapeSelection;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CompoundEdit;

/**
 * Manages the cut/paste operation cell by cell
 */
public final class CellCutPaste {
    /**
     * Whether the last paste succeeded. The undo edit is only handed out
     * while this is true.
     */
    protected boolean pasteSucceeded = true;

    /** Activity and sheet related variables */
    private CalcEditorActivity    activity;
    protected CalcSheet           destSheet;        // the sheet being cut or copied
    protected CalcSheet           currentSheet;     // the sheet being pasted into
    protected CellRange2          destSelection;    // Selection object for destSheet
    protected CellRange2          selection;        // Selection object for selectedRange
    protected CellRange           copiedRange;      // range getting cut/copied
    protected CellRange           selectedRange;    // range getting pasted into
    protected CellRange           excludedRange;    // range to be excluded
    protected CellRange           targetRange;      // actual target range
    protected int                 topRow, leftColumn;
    protected int                 pasteRowCount;       // number of rows will be pasted
    protected int                 pasteColumnCount;    // number of columns will be pasted
    protected int pasteOption;
    protected boolean undoRedo;
    // the source sheet is taken from the paste data
    protected boolean hasSheetOverride;
    // undo and redo selection ranges
    protected CellRange[] undoRanges;
    private CellRange[] redoRanges;

    private boolean rowWise;
    private boolean columnWidthsChanged;
    private boolean rowHeightsChanged;

    protected int pasteMode;

    private SelectionCutPasteUndoEdit undoEdit;

    protected CellSource cellSource;

    //============================================================================================================
    //
    // Constructors
    //
    //============================================================================================================

    public CellCutPaste(CalcEditorActivity activity, ClipboardData2 clipboardData) {
        // Only the first clipboard range is used. When the attribute is present, cellSource stays
        // null and paste() builds a SheetCellSource from destSheet after replacing it with the
        // sheet from the paste data.
        this.activity = activity;
        this.destSheet = clipboardData.getSheet();
        this.destSelection = destSheet.getSelection().copy();
        this.copiedRange = clipboardData.getRanges()[0];

        // pasteMode picks the branch of the switch in paste(). pasteOption is only passed on to
        // the undo edit.
        pasteMode = clipboardData.mode;
        this.pasteOption = clipboardData.option;

        if (clipboardData.getAttribute(ClipboardData2.KEY_SHEET_OVERRIDE) != null) {
            hasSheetOverride = true;
        }
        else {
            // An undo hands its copy of the range as the data's source.
            cellSource = clipboardData.cellSource != null || !(clipboardData.source instanceof ClonedRange) ? clipboardData.cellSource
                    : new SheetCellSource((ClonedRange) clipboardData.source);
        }
    }

    //============================================================================================================
    //
    // Methods
    //
    //============================================================================================================

    /**
     * Returns the undo edit recorded by the last paste.
     * 
     * @return the edit if the paste succeeded or <code>null</code> 
     * otherwise
     */
    public final CompoundEdit getUndoEdit() {
        // Also null when the paste ran without data.createUndo, because undoEdit is then never
        // assigned.
        return pasteSucceeded ? undoEdit : null;
    }

    /**
     * Resets the row formats of the specified rows of the source sheet.
     * 
     * @param startRow   the starting row that will be reset
     * @param endRow   the ending row that will be reset
     */
    private void resetRows(int startRow, int endRow) {
        // Both ends are inclusive. Rows that have no SheetRow have nothing to reset and are
        // skipped.
        for (int row = startRow; row <= endRow; ++row) {
            if (isRowExcluded(row)) {
                continue;
            }

            // A row's format in the build is its own height and its hidden state.
            if (destSheet.getRowHeights().containsKey(row) || destSheet.isRowHidden(row)) {
                destSheet.getRowHeights().remove(row);
                destSheet.setRowHidden(row, false);
            }
        }
    }

    /**
     * Puts a cell to the specified position of the current sheet
     * 
     * @param row   the target row
     * @param column   the target column
     * @param cell   the cell to be added to the specified position
     * @param style   the style index that will be applied along with the cell
     * 
     */
    private void putCell(int row, int column, SsCellValue cell, short style) {
        // A null cell and a blank or empty cell are handled the same way: the value is cleared and
        // the style is still applied, so formatting carries over for cells without values. A cell
        // of any other kind writes neither a value nor a style.
        if (cell != null) {
            if (cell.isFormula()) {
                // Formula cells are assumed to be Cell instances. The cast fails for
                // any other implementation.
                // A cut moves the formula as it is: its references keep pointing at the same cells.
                try {
                    currentSheet.setFormula(row, column, ((Cell)cell).getFormula());
                } catch (FormulaException e) {
                    currentSheet.setCellValue(row, column, cell.getValue(null));
                }
                currentSheet.setCellFormatIndex(row, column, style);
            }
            else if (cell.isBlank() || cell.isBlank()) {
                currentSheet.setCell(row, column, (Cell)null);
                currentSheet.setCellFormatIndex(row, column, style);
            }
            else if (cell.isText()) {
                currentSheet.fillRange(row, column, cell.getStringValue(), style);
            }
            else if (cell.isNumber()) {
                currentSheet.setNumber(row, column, cell.getNumberValue(), style);
            }
            else if (cell.isBoolean()) {
                currentSheet.fillRange(row, column, Boolean.valueOf(cell.getBooleanValue()), style);
            }
            else if (cell.isError()) {
                currentSheet.fillRange(row, column, cell.getValue(null), style);
            }
        }
        else {
            currentSheet.setCell(row, column, (Cell)null);
            currentSheet.setCellFormatIndex(row, column, style);
        }
    }

    /**
     * Gives the specified columns of the source sheet the default format (a column's format in
     * the build is its own width).
     * 
     * @param firstColumn   the first column to be reset
     * @param lastColumn   the last column to be reset
     */
    private void applyIndexRange(int firstColumn, int lastColumn) {
        for (int c = firstColumn; c <= lastColumn; c++) {
            destSheet.getColumnWidths().remove(c);
        }
    }

    /**
     * Repaints both sheets, fires the calculation and auto-fit events and
     * completes the undo edit.
     * 
     * @param off
     *        if true, no calculation event is fired
     */
    private void finishPaste(boolean off) {
        // Both sheets are repainted even after a refused paste, so any change already made before
        // the refusal becomes visible.
        activity.getEditorBookView().refreshLayout();

        if (pasteSucceeded) {
            // Calculation Process - Start
            if (!off) {
                currentSheet.setSelection(selection);
                CVMutableEvent ce = CVMutableEvent.obtain(currentSheet, "cellDataCutPasted", null, 
                        targetRange);
                activity.propertyChange(ce);
                // The event is recycled right after dispatch, so listeners must not keep a
                // reference to it.
                ce.recycle();
            }

            // Auto-Fit -- Start
            activity.getEditorBookView().autofitColumn(new AutofitTarget(copiedRange));
            AutofitTarget selectionTarget = new AutofitTarget();
            for (int i = 0; i < selection.getRangeCount(); i++) {
                selectionTarget.add(selection.getRangeAt(i));
            }
            activity.getEditorBookView().autofitRange(selectionTarget, false);
            activity.notifyEvent(CVMutableEvent.obtain(this, "autofit", null, null));
            // Auto-Fit -- End

            EditUtils.updateShapeBounds(activity.getEditorBookView(), currentSheet, selection.getRanges());
            activity.getViewController().refresh();
        }
        // The edit is finished whether the paste succeeded or not. It is null when no undo was
        // requested.
        if(undoEdit != null) {
        	undoEdit.end();
        }
    }

    /**
     * Checks whether a row must be ignored or not
     * 
     * @param row   the row index to be tested
     * 
     * @return <code>true</code> if the row has to be ignored,
     *         <code>false</code> otherwise
     */
    private boolean isRowExcluded(int row) {
        // A null excludedRange means no row is excluded.
        return excludedRange == null ? false : excludedRange.containsRow(row);
    }

    /**
     * Moves hyperlinks from the source range of the buffer sheet to the
     * target range of the current sheet
     */
    private void moveHyperlinks() {
        // Row-wise pastes leave all hyperlinks where they are.
        if (rowWise) {
            return;
        }

        List<Hyperlink> srcHLMgr = destSheet.getHyperlinks();
        List<Hyperlink> curHLMgr = currentSheet.getHyperlinks();
        // The undo lists are captured before anything is removed, so they hold the state before
        // the paste.
        if (undoEdit != null) {
            undoEdit.srcHlinkList = getHyperlinksIn(srcHLMgr, copiedRange);
            undoEdit.targetHlinkList = getHyperlinksIn(curHLMgr, targetRange);
        }
        
        // remove the hyperlinks from target sheet that lie within the target range
        for (int i = curHLMgr.size() - 1; i >= 0; i--) {
            CellRange bRange = curHLMgr.get(i).range;
            // Only links lying entirely inside the target are dropped. Links that only partly
            // overlap the target survive.
            if (targetRange.contains(bRange) && !(destSheet == currentSheet && copiedRange.contains(bRange))) {
                curHLMgr.remove(i);
            }
        }
        
        // move the hyperlink objects to the target area
        for (int i = srcHLMgr.size() - 1; i >= 0; i--) {
            // check if the hyperlink object is entirely in the range
            Hyperlink link = srcHLMgr.get(i);
            // The range is copied, so offsetting it leaves the range of the source link untouched.
            CellRange sRange = link.range.clone();
        
            // Links only partly inside the copied range stay on the source sheet.
            if (copiedRange.contains(sRange)) {
                // remove it from the source
                srcHLMgr.remove(i);
        
                // copy it to the target
                sRange.offset(targetRange.getFirstRow() - copiedRange.getFirstRow(), targetRange.getFirstCol() - copiedRange.getFirstCol());
                Hyperlink newLink = new Hyperlink(sRange, link.address, link.location);
                newLink.display = link.display;
                newLink.tooltip = link.tooltip;
                newLink.external = link.external;
                curHLMgr.add(newLink);
            }
        }
    }

    /**
     * Repaints the pasted rows of both sheets
     * 
     * @param forceLayout
     *        a flag to force the row headers to be laid out again
     */
    private void refreshRows(boolean forceLayout) {
        // Repainting happens only when columnWidthsChanged was latched by a row paste, or when
        // forced: the book view lays its rows and headers out again.
        if (columnWidthsChanged || forceLayout) {
            activity.getEditorBookView().refreshLayout();
        }
    }

    /**
     * Checks whether a column must be ignored or not
     * 
     * @param column   the column index to be tested
     * 
     * @return <code>true</code> if the column has to be ignored,
     *         <code>false</code> otherwise
     */
    private boolean isColumnExcluded(int column) {
        return excludedRange == null ? false : excludedRange.containsColumn(column);
    }

    /**
     * Pastes the specified cell to the specified position.
     * 
     * @param rowOffset   the number of row from <code>topRow</code>
     * 
     * @param columnOffset   the number of column from <code>leftColumn</code>
     */
    private void pasteCell(int rowOffset, int columnOffset) throws CloneNotSupportedException, FormulaException {
        // The offsets are relative to topRow and leftColumn. They are also used as indices into
        // cellSource.
        int targetRow = topRow + rowOffset;
        int column = leftColumn + columnOffset;
        SsCellValue cell;
        short cellType;
        CellRange cellArrayFormula;

        // Excluding check...
        if (isCellExcluded(targetRow, column)) {
            return;
        }

        // With a single-cell source, every target position receives a copy of cell (0,0). This is
        // how one copied cell fills a larger selection.
        if (copiedRange.isSingleCell()) {
            cell = cellSource.getCell(0, 0);
            putCell(targetRow, column, cell, cell != null ? (short) cell.getFormatIndex() : (short)0);
        }
        else {
            cell = cellSource.getCell(rowOffset, columnOffset);

            if (cell != null && cell.isFormula()) {
                Cell formualCell = (Cell)cell;
                cellArrayFormula = cellSource.getArrayFormula(rowOffset, columnOffset);
                // Only the array formula's top-left cell recreates the array and writes all of its
                // cells. The other member cells fall through and write nothing.
                if (cellArrayFormula != null) {
                    // the whole array formula is pasted from its top-left cell
                    if (cellArrayFormula.getFirstRow() == cellSource.getSourceRow(rowOffset) && cellArrayFormula.getFirstCol() == cellSource.getSourceColumn(columnOffset)) {
                        CellRange arrayRange = cellArrayFormula.clone();
                        // The array keeps its offset from the first source cell. For example,
                        // source first row 10, array start row 12 and topRow 3 give a new start
                        // row of 5.
                        arrayRange.moveTo(topRow + (cellArrayFormula.getFirstRow() - cellSource.getFirstRow()), leftColumn + (cellArrayFormula.getFirstCol() - cellSource.getFirstColumn()));

                        // The array is set at its new place as one formula (a cut keeps its
                        // references); its source cells were emptied before the paste.
                        currentSheet.setArrayFormula(arrayRange, formualCell.getFormula(), null);
                    }
                }
                else {
                    // A plain formula is cloned and rebound to the target sheet and position. It
                    // is not rewritten through putCell.
                    currentSheet.setCell(targetRow, column, formualCell);
                }
            }
            else {
                if (cell == null || cell.isBlank()) {
                    // Cells without a value still carry the source style of that position.
                    cellType = cellSource.getStyle(rowOffset, columnOffset);
                    // Add the style
                    putCell(targetRow, column, null, cellType);
                }
                else {
                    putCell(targetRow, column, cell, (short) cell.getFormatIndex());
                }
            }
        }
    }

    /**
     * Repaints the pasted columns of both sheets
     * 
     * @param forceLayout
     *        a flag to force the column headers to be laid out again
     */
    private void refreshColumns(boolean forceLayout) {
        // Repainting happens only when rowHeightsChanged was latched by a column paste, or when
        // forced: the book view lays its columns and headers out again.
        if (rowHeightsChanged || forceLayout) {
            activity.getEditorBookView().refreshLayout();
        }
    }

    private boolean isCellExcluded(int row, int column) {
        return excludedRange == null ? false : excludedRange.contains(row, column);
    }

    /**
     * Performs the actual paste operation
     * 
     * @param data the paste data holding the target sheet and ranges
     * @return false if the paste failed with an exception, otherwise true
     */
    @SuppressWarnings("unchecked")
    public final boolean paste(PasteData data) {
        // Returns true both for a finished paste and for a paste refused with a message. Returns
        // false only when an exception was thrown.
        try {
            currentSheet = (CalcSheet)data.getAttribute("sheet");
            selectedRange = ((CellRange[])data.getAttribute("ranges"))[0];
            Boolean undoRedo_ = (Boolean)data.attributes.get("undoRedo");
            // A missing undoRedo attribute counts as false.
            undoRedo = undoRedo_ != null? undoRedo_ : false;
            rowWise = data.isRowWise();

            topRow = selectedRange.getFirstRow();
            leftColumn = selectedRange.getFirstCol();

            // 선택된 영역을 갱신한다.
            selection = new CellRange2(TextUtil.toReference(currentSheet), selectedRange);

            /*
             * First of all the clipboard range will be cropped handle the 'Column Pasting' and
             * 'Row Pasting' two special cases
             */
            boolean illegalState = false;

            // When the sizes match, targetRange is the selectedRange object itself. Otherwise a
            // copy is reshaped so selectedRange stays unchanged.
            if (selectedRange.getRowCount() == copiedRange.getRowCount() && selectedRange.getColumnCount() == copiedRange.getColumnCount()) {
                this.targetRange = selectedRange;
            }
            else {
                this.targetRange = selectedRange.clone();

                // A whole-sheet copy must be pasted at (0,0), whole columns at row 0, and whole
                // rows at column 0. Any other position is refused.
                if (copiedRange.isEntireSheet(currentSheet)) {
                    if (selectedRange.getFirstRow() == 0 && selectedRange.getFirstCol() == 0) {
                        this.targetRange.setRows(0, currentSheet.getMaxRow());
                        this.targetRange.setColumns(0, currentSheet.getMaxColumn());
                    }
                    else {
                        illegalState = true;
                    }
                }
                else if (copiedRange.isEntireColumn(currentSheet)) {
                    // Paste the complete column if the row number is same
                    if (selectedRange.getFirstRow() == 0) {
                        this.targetRange.setRows(0, currentSheet.getMaxRow());
                        // The copied width is kept. For example, start column 3 with 2 copied
                        // columns gives columns 3 to 4.
                        this.targetRange.setColumns(selectedRange.getFirstCol(), selectedRange.getFirstCol() + copiedRange.getColumnCount() - 1);
                    }
                    else {
                        illegalState = true;
                    }
                }
                else if (copiedRange.isEntireRow(currentSheet)) {
                    // Paste the complete row if the column number is same
                    if (selectedRange.getFirstCol() == 0) {
                        this.targetRange.setRows(selectedRange.getFirstRow(), selectedRange.getFirstRow() + copiedRange.getRowCount() - 1);
                        this.targetRange.setColumns(0, currentSheet.getMaxColumn());
                    }
                    else {
                        illegalState = true;
                    }
                }
                else {
                    /*
                     * A single copied cell fills the whole selection.
                     */
                    if (copiedRange.getRowCount() == 1 && copiedRange.getColumnCount() == 1) {
                        this.targetRange.setRows(selectedRange.getFirstRow(), selectedRange.getLastRow());
                        this.targetRange.setColumns(selectedRange.getFirstCol(), selectedRange.getLastCol());
                    }
                    else {
                        // A multi-cell copy is anchored at the selection's top-left. For example,
                        // 3x2 copied onto (4,1) gives rows 4 to 6 and columns 1 to 2.
                        this.targetRange.setRows(selectedRange.getFirstRow(), selectedRange.getFirstRow() + copiedRange.getRowCount() - 1);
                        this.targetRange.setColumns(selectedRange.getFirstCol(), selectedRange.getFirstCol() + copiedRange.getColumnCount() - 1);
                    }

                }

                // A refusal here returns before any change is made. finishPaste is not called and
                // no undo edit exists yet.
                if (illegalState == true) {
                    activity.showMessage(activity.getString(R.string.calc_edit_cut_paste_not_allowed));
                    return true;
                }
                else if (!selectedRange.isSingleCell() && (this.targetRange.getRowCount() != selectedRange.getRowCount() || this.targetRange.getColCount() != selectedRange.getColCount())) {
                    activity.showMessage(activity.getString(R.string.calc_edit_cut_paste_not_allowed));
                    return true;
                }
            }

            // The selection follows the target only when the target fits inside the sheet.
            // Otherwise it keeps selectedRange.
            if (this.targetRange.getLastRow() <= currentSheet.getMaxRow() && this.targetRange.getLastCol() <= currentSheet.getMaxColumn()) {
                CellRange targetRange = this.targetRange;
                selection.setRanges(new CellRange[] {targetRange});
                selection.setActiveCell(targetRange.getFirstRow(), targetRange.getFirstCol());
            }

            if (illegalState == false) {

                /*
                 * When the clipboard carries its own sheet, that sheet is the source
                 */
                if (hasSheetOverride) {
                    this.destSheet = (CalcSheet)data.attributes.get("sheet");
                }

                /*
                 * Without a cell source from the clipboard, the cells are read from the
                 * source sheet
                 */
                if (cellSource == null) {
                    // The cell source is built after the override, so it reads from the final
                    // destSheet.
                    cellSource = new SheetCellSource(this.destSheet, copiedRange, false);
                }

                // Store the number of rows and columns being pasted
                pasteRowCount = cellSource.getRowCount();
                pasteColumnCount = cellSource.getColumnCount();

                // Store the undo edit and complete it later
                if (data.createUndo) {
                    // The build keeps no dependent links: the workbook computes the formulas that read
                    // the moved cells again when they are read.
                    List list = new ArrayList();
                    undoEdit = new SelectionCutPasteUndoEdit(activity, pasteOption, destSheet, currentSheet, new ClonedRange(destSheet, copiedRange), this.targetRange.clone(), list);
                    // Both selection ranges are passed on as they currently stand, which may be
                    // null.
                    undoEdit.setUndoRanges(undoRanges);
                    undoEdit.setRedoRanges(redoRanges);
                }

                boolean ret;
                // Pasting a range onto itself on the same sheet does nothing and leaves
                // pasteSucceeded false.
                if (this.destSheet != currentSheet || !copiedRange.equals(targetRange)) {

                    // array formulas must not be split by the source range
                    List<CellRange> merge = getArrayRanges(this.destSheet, copiedRange, false);
                    List<CellRange> cmerge = getArrayRanges(this.destSheet, copiedRange, true);

                    if (cmerge.size() != merge.size()) {
                        activity.showMessage(activity.getString(R.string.calc_edit_cannot_merge));
                        ret = false;
                    }
                    else {
                        List<CellRange> targetMerge = getArrayRanges(currentSheet, targetRange, false);

                        // A target that cuts through an array is refused on another sheet. On the
                        // same sheet it is allowed only when each such array is moved along with
                        // the source.
                        if (getArrayRanges(currentSheet, targetRange, true).size() != targetMerge.size()) {
                            // If destination is different, warn user
                            if (currentSheet != this.destSheet) {
                                activity.showMessage(activity.getString(R.string.calc_edit_cannot_merge));
                                ret = false;
                                pasteSucceeded = ret;
                                // This refusal still repaints and finishes the undo edit, but
                                // fires no events.
                                finishPaste(data.isRowWise());
                                return true;
                            }
                            else {
                                int i;
                                boolean sizeMatched = true;
                                for (i = 0; i < targetMerge.size(); ++i) {
                                    if (!cmerge.contains(targetMerge.get(i))) {
                                        sizeMatched = false;
                                        break;
                                    }
                                }
                                if (!sizeMatched) {
                                    activity.showMessage(activity.getString(R.string.calc_edit_cannot_merge));
                                    ret = false;
                                    pasteSucceeded = ret;
                                    finishPaste(data.isRowWise());
                                    return true;
                                }
                            }
                        }

                        /**
                         * Check if the selection is not splitting the merged cell
                         */
                        if (hasPartialMerge(currentSheet, targetRange)) {
                            activity.showMessage(Messages.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
                            ret = false;
                        }
                        else {
                            /**
                             * Remove the merged cells lying inside the target range
                             */
                            CellRange[] mergedCells = currentSheet.getMergedCells().getMergedRanges(targetRange);
                            if (mergedCells != null && mergedCells.length > 0) {
                                for (int i = 0; i < mergedCells.length; i++) {
                                    currentSheet.getMergedCells().unmerge(mergedCells[i]);
                                }
                            }

                            // The workbook computes the formulas reading the changed cells again
                            // when they are read, so nothing is marked here.

                            // Remove the array formulas lying inside the target range
                            List<CellRange> merge0 = getArrayRanges(currentSheet, targetRange, true);

                            for (int i = 0; i < merge0.size(); ++i) {
                                CellRange array = merge0.get(i);
                                for (int r = array.getFirstRow(); r <= array.getLastRow(); r++) {
                                    for (int c = array.getFirstCol(); c <= array.getLastCol(); c++) {
                                        currentSheet.setCell(r, c, (Cell)null);
                                    }
                                }
                            }

                            // retrieve source range information
                            int startRow = copiedRange.getFirstRow();
                            int endRow = copiedRange.getLastRow();
                            int startCol = copiedRange.getFirstCol();
                            int endCol = copiedRange.getLastCol();

                            // Only rows are clamped to the used area of destSheet. Columns keep
                            // the copied bounds.
                            startRow = Math.max(startRow, destSheet.getUsedRange() == null ? 0 : destSheet.getUsedRange().getFirstRow());
                            endRow = Math.min(endRow, destSheet.getLastRow());

                            // A whole-sheet source resets both row formats and column styles,
                            // whole rows reset only row formats, and whole columns reset only
                            // column styles.
                            if (copiedRange.isEntireSheet(destSheet)) {
                                resetRows(startRow, endRow);
                                applyIndexRange(startCol, endCol);
                            }
                            else if (copiedRange.isEntireRow(destSheet) && !copiedRange.isEntireColumn(destSheet)) {
                                resetRows(startRow, endRow);
                            }
                            else if (!copiedRange.isEntireRow(destSheet) && copiedRange.isEntireColumn(destSheet)) {
                                applyIndexRange(startCol, endCol);
                            }

                            short[] clmnIndxs;
                            if (rowWise) {
                                clmnIndxs = new short[copiedRange.getColumnCount()];
                            }
                            else {
                                clmnIndxs = new short[pasteColumnCount];
                            }
                            // i is c - startCol, so the array must hold endCol - startCol + 1
                            // entries.
                            for (int i = 0, j = startCol; j <= endCol; ++i, ++j) {
                                clmnIndxs[i] = 0; // a column has no format of its own in the build
                            }

                            short fmt;
                            SsCellValue cell;

                            // The source cells are emptied here, before pasteCell reads them
                            // through cellSource, so the paste relies on cellSource not reading
                            // the live sheet.
                            for (int r = startRow; r <= endRow; ++r) {
                                fmt = 0; // nor has a row

                                for (int i = 0, c = startCol; c <= endCol; ++i, ++c) {
                                    if (isCellExcluded(r, c)) {
                                        continue;
                                    }

                                    cell = destSheet.getCell(r, c);
                                    if (cell != null && !cell.isBlank()) {
                                        // A non-zero row style takes precedence. Otherwise the
                                        // cell falls back to its column style.
                                        if (fmt != 0) {
                                            destSheet.setCell(r, c, (Cell)null);
                                            destSheet.setCellFormatIndex(r, c, fmt);
                                        }
                                        else {
                                            // The cell has to be overwritten
                                            // always to apply the column
                                            // format
                                            destSheet.setCell(r, c, (Cell)null);
                                            destSheet.setCellFormatIndex(r, c, clmnIndxs[i]);
                                        }
                                    }
                                }
                            }

                            // Conditional format rules of the source range are removed, except
                            // during undo or redo.
                            if (!undoRedo) {
                                ConditionalRuleList cfRulesManager = destSheet.getConditionalRules();
                                CellRange blockRange = copiedRange;
                                CellRange excludedRange = this.excludedRange;
                                removeRules(cfRulesManager, blockRange, excludedRange);
                            }
                            ret = true;
                        }
                    }
                } else {
                    ret = false;
                }

                pasteSucceeded = ret;

                if (pasteSucceeded) {
                    switch (pasteMode) {
                    case 1: {
                        CellRange2 sheetSelection = destSheet.getSelection().copy();
                        sheetSelection.setRange(0, 0, currentSheet.getMaxRow(), currentSheet.getMaxColumn());

                        // The whole sheet is selected while the sheet is pasted. The selection is
                        // then narrowed to the target.
                        currentSheet.setSelection(sheetSelection);

                        currentSheet.setSelection(new CellRange2(TextUtil.toReference(currentSheet), targetRange));

                        // Rows without their own height keep their existing one.
                        for (int row = 0; row < pasteRowCount; row++) {
                            Double height = cellSource.getRowHeight(row);
                            if (height != null) {
                                currentSheet.setRowHeight(topRow + row, height.doubleValue());
                            }
                            currentSheet.setRowHidden(topRow + row, cellSource.isRowHidden(row));
                        }

                        for (int i = 0; i < pasteColumnCount; i++) {
                            Double width = cellSource.getColumnWidth(i);
                            if (width != null) {
                                // Each pasted column gets its own width.
                                currentSheet.setColumnWidth(leftColumn + i, width.doubleValue());
                            }
                        }

                        int[] indexRange = cellSource.getCellRowRange();
                        int[] columnRange = new int[2];
                        if (indexRange != null) {
                            // Cells are pasted from the last row and column back to the first, the
                            // same order the other branches use.
                            for (int row = indexRange[1]; row >= indexRange[0]; row--) {
                                if (cellSource.findColumnRange(row, columnRange)) {
                                    for (int col = columnRange[1]; col >= columnRange[0]; col--) {
                                        pasteCell(row, col);
                                    }
                                }
                            }
                        }
                        refreshRows(true);
                        refreshColumns(true);
                        break;
                    }
                    case 2:
                    case 3: {
                        // Despite its name, col counts rows: it is the row offset into cellSource.
                        for (int col = 0; col < pasteRowCount; col++) {
                            if (isRowExcluded(topRow + col)) {
                                continue;
                            }

                            // The row takes the source row's height and hidden state, or the
                            // sheet's default height.
                            Double data_ = cellSource.getRowHeight(col);
                            Double oldHeight = currentSheet.getRowHeights().get(topRow + col);
                            if (data_ != null) {
                                currentSheet.setRowHeight(topRow + col, data_.doubleValue());
                            }
                            else {
                                // for resetting
                                currentSheet.getRowHeights().remove(topRow + col);
                            }
                            currentSheet.setRowHidden(topRow + col, cellSource.isRowHidden(col));

                            if (!columnWidthsChanged) {
                                // The flag is latched once set. A custom height in either the
                                // source or the existing row triggers the header repaint.
                                columnWidthsChanged = data_ != null || oldHeight != null;
                            }
                        }

                        // Paste the cells
                        int[] indexRange = new int[2];
                        for (int i = 0; i < pasteRowCount; i++) {
                            // Rows whose column range is empty are skipped.
                            if (!isRowExcluded(topRow + i) && cellSource.findColumnRange(i, indexRange)) {
                                for (int row = indexRange[1]; row >= indexRange[0]; row--) {
                                    pasteCell(i, row);
                                }
                            }
                        }

                        refreshRows(false);
                        break;
                    }
                    case 4:
                    case 5: {
                        for (int i = 0; i < pasteColumnCount; i++) {
                            if (!isColumnExcluded(leftColumn + i)) {
                                // The column takes the source column's width, or the default one.
                                Double colData = cellSource.getColumnWidth(i);
                                Double data2 = currentSheet.getColumnWidths().get(leftColumn + i);
                                if (colData == null) {
                                    if (data2 != null) {
                                        currentSheet.getColumnWidths().remove(leftColumn + i);
                                    }
                                }
                                else {
                                    currentSheet.setColumnWidth(leftColumn + i, colData.doubleValue());
                                }

                                if (!rowHeightsChanged) {
                                    rowHeightsChanged = colData != null || data2 != null;
                                }
                            }
                        }

                        // firstRow and lastRow cover the existing content of the target columns.
                        // Cells above and below the source rows are cleared, so stale values do
                        // not remain.
                        int lastColumn = leftColumn + cellSource.getColumnCount() - 1;
                        int[] used = getUsedRows(currentSheet, leftColumn, lastColumn);
                        int firstRow = used[0];
                        int lastRow = used[1];

                        int[] indexRange = cellSource.getCellRowRange();
                        if (indexRange != null) {
                            for (int i = firstRow; i < topRow + indexRange[0]; ++i) {
                                for (int c = leftColumn; c <= lastColumn; c++) {
                                    currentSheet.setCell(i, c, (Cell)null); // clear
                                                                                // format
                                }
                            }

                            for (int row_ = indexRange[1]; row_ >= indexRange[0]; row_--) {
                                for (int col = pasteColumnCount - 1; col >= 0; col--) {
                                    if (isColumnExcluded(leftColumn + col)) {
                                        continue;
                                    }
                                    pasteCell(row_, col);
                                }
                            }

                            for (int r = topRow + indexRange[1] + 1; r <= lastRow; r++) {
                                for (int c = leftColumn; c <= lastColumn; c++) {
                                    currentSheet.setCell(r, c, (Cell)null);// clear
                                                                               // format
                                }
                            }
                        }
                        else {
                            // An empty source clears every existing cell in the target columns.
                            for (int row_ = lastRow; row_ >= firstRow; row_--) {
                                for (int col = leftColumn; col <= lastColumn; col++) {
                                    currentSheet.setCell(row_, col, (Cell)null);// clear
                                                                                      // format
                                }
                            }
                        }
                        refreshColumns(false);
                        break;
                    }
                    default: {
                        /*
                         * Paste every cell of the target range
                         */
                        int multiplierRow = targetRange.getRowCount() - 1;
                        int multiplierCol = targetRange.getColumnCount() - 1;

                        for (int i = multiplierRow; i >= 0; i--) {
                            for (int j = multiplierCol; j >= 0; j--) {
                                // Check for the excluded range also
                                if (isCellExcluded(topRow + i, leftColumn + j)) {
                                    continue;
                                }

                                pasteCell(i, j);
                            }
                        }
                        break;
                    }
                    }

                    // Across sheets, merges are removed from the source and added at the target
                    // position. On the same sheet they are moved in place.
                    if (cellSource.getMergeCount() > 0) {
                        if (destSheet != currentSheet) {
                            removeMerges(destSheet, copiedRange);
                            currentSheet.getMergedCells().addAll(cellSource.getMerges(targetRange.getFirstRow(), targetRange.getFirstCol()));
                        }
                        else {
                            removeMerges(currentSheet, copiedRange);
                            currentSheet.getMergedCells().addAll(cellSource.getMerges(targetRange.getFirstRow(), targetRange.getFirstCol()));
                        }
                    }

                    if (!undoRedo) {
                        // Skipped during undo or redo, like the shape and conditional format
                        // steps.
                        cellSource.pasteTo(destSheet, currentSheet, topRow, leftColumn, false, excludedRange);
                    }

                    if (!undoRedo) {
                        // Region for removing and adding the destination shapes
                        ShapeSelection buffer = new ShapeSelection(activity,
                                destSheet, destSheet.getShapeContainer());
                        ShapeSelection target = new ShapeSelection(activity,
                                currentSheet, currentSheet.getShapeContainer());

                        List<ShapeSelection> removedList = null;
                        ShapeSelection bufferCopy = buffer.copyInRange(copiedRange, true);
                        // orgCopy is duplicated before the translate, so it keeps the original
                        // positions for the undo edit.
                        ShapeSelection orgCopy = bufferCopy.copyInRange(null, true);

                        bufferCopy.moveTo(topRow, leftColumn, false);
                        target.addShapesFrom(bufferCopy);

                        // A duplicate is handed to removeAll, so orgCopy itself stays intact for
                        // the undo edit.
                        buffer.removeMatching(orgCopy.copyInRange(null, true));

                        // Removed shapes, and after them the pasted ones, are kept for undo only
                        // when the sheets differ. A same-sheet paste passes null.
                        if (destSheet != currentSheet) {
                            removedList = new ArrayList<ShapeSelection>();
                            orgCopy.copied = false;
                            removedList.add(orgCopy);
                            removedList.add(bufferCopy);
                        }
                        if (undoEdit != null) {
                            undoEdit.setRemovedShapes(removedList);
                        }
                        // Region for removing and adding the destination shapes ends
                    }

                    // Hyperlinks move last, after cells, merges and shapes.
                    moveHyperlinks();
                }

                // Also reached after a refused merge or a self-paste, with pasteSucceeded false.
                finishPaste(data.isRowWise());
            }
        }
        catch (Exception ex) {
            // Changes made before the exception are left in place. finishPaste is not called, so
            // the undo edit is not finished.
            if (BuildFlags.isDebug()) {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /** The links lying wholly in the range. */
    private static List<Hyperlink> getHyperlinksIn(List<Hyperlink> links, CellRange range) {
        List<Hyperlink> found = new ArrayList<Hyperlink>();
        for (Hyperlink link : links) {
            if (range.contains(link.range)) {
                found.add(link);
            }
        }
        return found;
    }

    /** The ranges of the sheet's array formulas that meet the range (with contained, that lie in it). */
    private static List<CellRange> getArrayRanges(CalcSheet sheet, CellRange range, boolean contained) {
        List<CellRange> found = new ArrayList<CellRange>();
        for (java.util.Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
            CellRange array = it.next().getArrayRange();
            if (array != null && array.intersects(range) && (!contained || range.contains(array))) {
                found.add(array);
            }
        }
        return found;
    }

    /** Whether a merged range of the sheet lies partly in the range. */
    private static boolean hasPartialMerge(CalcSheet sheet, CellRange range) {
        for (CellRange merged : sheet.getMergedCells().findIntersecting(range)) {
            if (!range.contains(merged)) {
                return true;
            }
        }
        return false;
    }

    /** Unmerges the merged ranges of the sheet that lie in the range. */
    private static void removeMerges(CalcSheet sheet, CellRange range) {
        for (CellRange merged : sheet.getMergedCells().findIntersecting(range)) {
            if (range.contains(merged)) {
                sheet.getMergedCells().unmerge(merged);
            }
        }
    }

    /** Removes the conditional formats lying in the block, but those lying in excluded. */
    private static void removeRules(ConditionalRuleList rules, CellRange block, CellRange excluded) {
        for (int i = rules.size() - 1; i >= 0; i--) {
            ConditionalRule rule = rules.get(i);
            if (block.contains(rule.range) && (excluded == null || !excluded.contains(rule.range))) {
                rules.remove(rule);
            }
        }
    }

    /** The first and last rows holding a cell in the columns ({0, -1} when none does). */
    private static int[] getUsedRows(CalcSheet sheet, int firstColumn, int lastColumn) {
        int[] rows = {0, -1};
        boolean found = false;
        for (java.util.Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
            Cell c = it.next();
            if (c.getCol() >= firstColumn && c.getCol() <= lastColumn) {
                rows[0] = found ? Math.min(rows[0], c.getRow()) : c.getRow();
                rows[1] = found ? Math.max(rows[1], c.getRow()) : c.getRow();
                found = true;
            }
        }
        return rows;
    }
}
