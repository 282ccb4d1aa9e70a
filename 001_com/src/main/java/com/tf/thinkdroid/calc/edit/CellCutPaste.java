package com.tf.thinkdroid.calc.edit;

import com.tf.base.BuildFlags;
import com.tf.spreadsheet.doc.Cell;
import com.tf.calc.doc.CalcRow;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.CalcSheetView;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.FormulaLink;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.SheetArrayFormula;
import com.tf.calc.doc.edit.CellSource;
import com.tf.calc.doc.edit.SheetCellSource;
import com.tf.calc.doc.formula.calculation.CalcGraph;
import com.tf.calc.doc.formula.calculation.CutPasteInfo;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.ArrayFormulaInfo;
import com.tf.cvcalc.doc.ArrayFormulaList;
import com.tf.cvcalc.doc.ColumnDataManager;
import com.tf.cvcalc.doc.ConditionalFormatManager;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.HyperlinkManager;
import com.tf.cvcalc.doc.SheetRow;
import com.tf.cvcalc.doc.util.FormatOptions;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.ColumnData;
import com.tf.spreadsheet.doc.RowData;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.util.IndexRange;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;
import com.tf.thinkdroid.calc.edit.undo.SelectionCutPasteUndoEdit;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.ShapeSet;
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
        this.destSheet = (CalcSheet)clipboardData.getSheet();
        this.destSelection = destSheet.getSelection().copy();
        this.copiedRange = clipboardData.getRanges()[0];

        // pasteMode picks the branch of the switch in paste(). pasteOption is only passed on to
        // the undo edit.
        pasteMode = clipboardData.mode;
        this.pasteOption = clipboardData.option;

        if (clipboardData.getAttribute(2130706438) != null) {
            hasSheetOverride = true;
        }
        else {
            cellSource = clipboardData.cellSource;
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

            SheetRow format = destSheet.getRow(row);
            if (format != null) {
                format.setStyle(destSheet.getDefaultStyle());
                format.setHeight(destSheet.getDefaultRowHeight());
                format.flags = 0;
                format.setOptions(destSheet.defaultRowOptions);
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
                currentSheet.setFormulaCell(row, column, cell.getFormula(), ((Cell)cell).getFormulaData(), (byte)0, style);
            }
            else if (cell.isBlank() || cell.isBlank()) {
                currentSheet.setCell(row, column, (SsCellValue)null);
                currentSheet.setCellFormatIndex(row, column, style);
            }
            else if (cell.isText()) {
                currentSheet.setStringCell(row, column, cell.getStringValue(), style);
            }
            else if (cell.isNumber()) {
                currentSheet.setNumberCell(row, column, cell.getNumberValue(), style);
            }
            else if (cell.isBoolean()) {
                currentSheet.setBooleanCell(row, column, cell.getBooleanValue(), style);
            }
            else if (cell.isError()) {
                currentSheet.setErrorCell(row, column, cell.getErrorValue(), style);
            }
        }
        else {
            currentSheet.setCell(row, column, (SsCellValue)null);
            currentSheet.setCellFormatIndex(row, column, style);
        }
    }

    /**
     * Applies the default style of the source sheet to the specified columns.
     * 
     * @param indexRange   the range of column indexes to be applied
     */
    private void applyIndexRange(IndexRange indexRange) {
        ColumnDataManager indexManager = destSheet.getColumnDataManager();
        indexManager.setStyle(destSheet.getDefaultStyle(), indexRange);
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
        destSheet.invalidateRows(copiedRange.getFirstRow(), copiedRange.getLastRow());
        currentSheet.invalidateRows(selectedRange.getFirstRow(), selectedRange.getLastRow());

        if (pasteSucceeded) {
            // Calculation Process - Start
            if (!off) {
                currentSheet.updateSelection(selection);
                CVMutableEvent ce = CVMutableEvent.obtain(currentSheet, "cellDataCutPasted", null, 
                        new CutPasteInfo(destSheet, copiedRange, currentSheet, targetRange, off));
                activity.propertyChange(ce);
                // The event is recycled right after dispatch, so listeners must not keep a
                // reference to it.
                ce.recycle();
            }

            // Auto-Fit -- Start
            activity.getEditView().addAutofitTarget(new AutofitTarget(destSelection.sheetId, copiedRange));
            activity.getEditView().addAutofitSelection(selection);
            activity.fireEvent(CVMutableEvent.obtain(this, "autofit", null, null));
            // Auto-Fit -- End

            EditUtils.updateShapeBounds(activity.getEditView(), currentSheet, selection.getRanges());
            activity.refreshView();
        }
        // The edit is finished whether the paste succeeded or not. It is null when no undo was
        // requested.
        if(undoEdit != null) {
        	undoEdit.finishEdit();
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

        HyperlinkManager srcHLMgr = destSheet.hyperlinks;
        HyperlinkManager curHLMgr = currentSheet.hyperlinks;
        // The undo lists are captured before anything is removed, so they hold the state before
        // the paste.
        if (undoEdit != null) {
            undoEdit.srcHlinkList = srcHLMgr.getHyperlinksIn(copiedRange);
            undoEdit.targetHlinkList = curHLMgr.getHyperlinksIn(targetRange);
        }
        
        // remove the hyperlinks from target sheet that lie within the target range
        for (int i = curHLMgr.size() - 1; i >= 0; i--) {
            CellRange bRange = curHLMgr.get(i).range;
            // Only links lying entirely inside the target are dropped. Links that only partly
            // overlap the target survive.
            if (targetRange.contains(bRange)) {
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
                Hyperlink newLink = (Hyperlink)link.clone();
        
                // remove it from the source
                srcHLMgr.remove(i);
        
                // copy it to the target
                sRange.offset(targetRange.getFirstRow() - copiedRange.getFirstRow(), targetRange.getFirstCol() - copiedRange.getFirstCol());
                newLink.range = sRange;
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
        // forced.
        if (currentSheet.hasView() && (columnWidthsChanged || forceLayout)) {
            if (forceLayout) {
                currentSheet.invalidateRowHeaders();
            }

            // When there is no row header view, the header layout is repainted instead.
            CalcSheetView rowView = (CalcSheetView)currentSheet.getRowHeaderView();
            if (rowView == null) {
                rowView = (CalcSheetView)currentSheet.getRowHeaderLayout();
                // The range is inclusive. For example, topRow 5 with 3 rows repaints rows 5 to 7.
                rowView.repaintRows(topRow, topRow + pasteRowCount - 1);
            }
            else {
                rowView.repaintRows(topRow, topRow + pasteRowCount - 1);
            }
        }

        if (destSheet.hasView() && (columnWidthsChanged || forceLayout)) {
            CalcSheetView rowView = (CalcSheetView)destSheet.getRowHeaderLayout();
            rowView.repaintRows(copiedRange.getFirstRow(), copiedRange.getLastRow());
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
    private void pasteCell(int rowOffset, int columnOffset) throws CloneNotSupportedException {
        // The offsets are relative to topRow and leftColumn. They are also used as indices into
        // cellSource.
        int targetRow = topRow + rowOffset;
        int column = leftColumn + columnOffset;
        SsCellValue cell;
        short cellType;
        ArrayFormulaInfo cellArrayFormula;

        // Excluding check...
        if (isCellExcluded(targetRow, column)) {
            return;
        }

        // With a single-cell source, every target position receives a copy of cell (0,0). This is
        // how one copied cell fills a larger selection.
        if (copiedRange.isSingleCell()) {
            cell = cellSource.getCell(0, 0);
            putCell(targetRow, column, cell, cell != null ? cell.getFormatIndex() : (short)0);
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
                    if (cellArrayFormula.range.getFirstRow() == cellSource.getSourceRow(rowOffset) && cellArrayFormula.range.getFirstCol() == cellSource.getSourceColumn(columnOffset)) {
                        CellRange arrayRange = cellArrayFormula.range.copy();
                        // The array keeps its offset from the first source cell. For example,
                        // source first row 10, array start row 12 and topRow 3 give a new start
                        // row of 5.
                        arrayRange.moveTo(topRow + (cellArrayFormula.range.getFirstRow() - cellSource.getFirstRow()), leftColumn + (cellArrayFormula.range.getFirstCol() - cellSource.getFirstColumn()));

                        SheetArrayFormula sheetArray = new SheetArrayFormula(currentSheet, arrayRange, cellArrayFormula.formula, cellArrayFormula.options);
                        currentSheet.getArrayFormulas().add(sheetArray);
                        // The array is removed from destSheet using the source cell's own
                        // position.
                        destSheet.getArrayFormulas().remove(formualCell.getRow(), formualCell.getCol());

                        // rOffset and cOffset walk cellSource in step with the target cells. Every
                        // cell of the source array must be a non-null formula cell, otherwise the
                        // cast or the clone call fails.
                        for (int row = arrayRange.getFirstRow(), rOffset = rowOffset; row <= arrayRange.getLastRow(); row++, rOffset++) {
                            for (int col = arrayRange.getFirstCol(), cOffset = columnOffset; col <= arrayRange.getLastCol(); col++, cOffset++) {
                                // Each clone is rebound to currentSheet and to its new row and
                                // column before it is stored.
                                Cell newCfCell = (Cell)cellSource.getCell(rOffset, cOffset).clone();
                                newCfCell.setSheet(currentSheet);
                                newCfCell.setRow(row);
                                newCfCell.setColumn(col);
                                currentSheet.setCell(row, col, newCfCell);
                            }
                        }
                    }
                }
                else {
                    // A plain formula is cloned and rebound to the target sheet and position. It
                    // is not rewritten through putCell.
                    Cell oldCfCell = (Cell)formualCell.clone();
                    oldCfCell.setSheet(currentSheet);
                    oldCfCell.setRow(targetRow);
                    oldCfCell.setColumn(column);
                    currentSheet.setCell(targetRow, column, oldCfCell);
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
                    putCell(targetRow, column, cell, cell.getFormatIndex());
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
        // forced.
        if (currentSheet.hasView() && (rowHeightsChanged || forceLayout)) {
            if (forceLayout) {
                currentSheet.invalidateColumnHeaders();
            }

            CalcSheetView columnView = (CalcSheetView)currentSheet.getColumnHeaderView();
            if (columnView == null) {
                columnView = (CalcSheetView)currentSheet.getColumnHeaderLayout();
                columnView.repaintColumns(leftColumn, leftColumn + pasteColumnCount - 1);
            }
            else {
                columnView.repaintColumns(leftColumn, leftColumn + pasteColumnCount - 1);
            }
        }

        if (destSheet.hasView() && (rowHeightsChanged || forceLayout)) {
            CalcSheetView columnView = (CalcSheetView)destSheet.getColumnHeaderLayout();
            // The source columns are repainted using the extent of cellSource, not copiedRange.
            columnView.repaintColumns(cellSource.getFirstColumn(), cellSource.getLastColumn());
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
            selection = new CellRange2();
            selection.sheetId = TextUtil.getSheetIndex(currentSheet);
            selection.setRange(selectedRange);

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
                    activity.showMessage(activity.getString(2131166874));
                    return true;
                }
                else if (!selectedRange.isSingleCell() && !currentSheet.canPaste(this.targetRange, selectedRange)) {
                    activity.showMessage(activity.getString(2131166874));
                    return true;
                }
            }

            // The selection follows the target only when the target fits inside the sheet.
            // Otherwise it keeps selectedRange.
            if (!this.targetRange.exceedsRows(currentSheet) && !this.targetRange.exceedsColumns(currentSheet)) {
                CellRange targetRange = this.targetRange;
                selection.setRange(targetRange);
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
                    // Dependent links are collected before any cell changes. Each one is cloned so
                    // that later edits to the live links do not reach the undo copy.
                    List<FormulaLink> list = ((CalcDocument)currentSheet.getBook()).getCalcEngine().getDependents(this.destSheet, copiedRange, currentSheet, targetRange, false); 
                    
                    for (int i = 0; i < list.size(); i++) {
                        list.set(i, (FormulaLink)list.get(i).clone());
                    }
                    undoEdit = new SelectionCutPasteUndoEdit(activity, pasteOption, destSheet, currentSheet, cellSource, this.targetRange.clone(), list);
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
                    ArrayFormulaList merge = this.destSheet.getArrayFormulas().getIntersecting(copiedRange);
                    ArrayFormulaList cmerge = merge.getContained(copiedRange);

                    if (cmerge.size() != merge.size()) {
                        activity.showMessage(activity.getString(2131166873));
                        ret = false;
                    }
                    else {
                        ArrayFormulaList targetMerge = currentSheet.getArrayFormulas().getIntersecting(targetRange);

                        // A target that cuts through an array is refused on another sheet. On the
                        // same sheet it is allowed only when each such array is moved along with
                        // the source.
                        if (targetMerge.getContained(targetRange).size() != targetMerge.size()) {
                            // If destination is different, warn user
                            if (currentSheet != this.destSheet) {
                                activity.showMessage(activity.getString(2131166873));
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
                                    activity.showMessage(activity.getString(2131166873));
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
                        if (currentSheet.getMergedCells().intersects(targetRange) && currentSheet.getMergedCells().getPartialMerge(targetRange) != null) {
                            activity.showMessage(CalcResourceUtil.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
                            ret = false;
                        }
                        else {
                            /**
                             * Remove the merged cells lying inside the target range
                             */
                            CellRangeSet mergedCells = currentSheet.getMergedCells().getMergesIn(targetRange);
                            RangeFormatter rm = currentSheet.getCellStore();
                            if (mergedCells != null && mergedCells.size() > 0) {
                                FormatOptions formatOptions = new FormatOptions(currentSheet);
                                formatOptions.set(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);

                                for (int i = 0; i < mergedCells.size(); i++) {
                                    rm.apply(mergedCells.get(i), formatOptions);
                                }
                            }

                            CalcGraph calcGraph = currentSheet.getCalcGraph();

                            CalcSheet srcSheet = destSheet;
                            CalcSheet dstSheet = currentSheet;
                            // Both ranges are clipped to the last used row and column, so
                            // whole-row or whole-column ranges do not mark the full sheet. Marking
                            // happens before the cells change.
                            CellRange srcRange = CalcGraph.clip(copiedRange, srcSheet.getLastRow(), srcSheet.getLastColumn());
                            CellRange dstRange = CalcGraph.clip(targetRange, dstSheet.getLastRow(), dstSheet.getLastColumn());

                            calcGraph.markDirty(srcSheet, srcRange);
                            calcGraph.markDirty(dstSheet, dstRange);

                            // Remove the array formulas lying inside the target range
                            ArrayFormulaList mmerges = currentSheet.getArrayFormulas();
                            ArrayFormulaList merge0 = mmerges.getContained(targetRange);

                            for (int i = 0; i < merge0.size(); ++i) {
                                mmerges.removeAll(merge0);
                            }

                            // retrieve source range information
                            int startRow = copiedRange.getFirstRow();
                            int endRow = copiedRange.getLastRow();
                            int startCol = copiedRange.getFirstCol();
                            int endCol = copiedRange.getLastCol();

                            // Only rows are clamped to the used area of destSheet. Columns keep
                            // the copied bounds.
                            startRow = Math.max(startRow, destSheet.getFirstRow());
                            endRow = Math.min(endRow, destSheet.getLastRow());

                            // A whole-sheet source resets both row formats and column styles,
                            // whole rows reset only row formats, and whole columns reset only
                            // column styles.
                            if (copiedRange.isEntireSheet(destSheet)) {
                                resetRows(startRow, endRow);
                                applyIndexRange(new IndexRange(startCol, endCol));
                            }
                            else if (copiedRange.isEntireRow(destSheet) && !copiedRange.isEntireColumn(destSheet)) {
                                resetRows(startRow, endRow);
                            }
                            else if (!copiedRange.isEntireRow(destSheet) && copiedRange.isEntireColumn(destSheet)) {
                                applyIndexRange(new IndexRange(startCol, endCol));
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
                                clmnIndxs[i] = destSheet.getColumnStyle(j);
                            }

                            short fmt;
                            SsCellValue cell;

                            // The source cells are emptied here, before pasteCell reads them
                            // through cellSource, so the paste relies on cellSource not reading
                            // the live sheet.
                            for (int r = startRow; r <= endRow; ++r) {
                                fmt = destSheet.getRowStyle(r);

                                for (int i = 0, c = startCol; c <= endCol; ++i, ++c) {
                                    if (isCellExcluded(r, c)) {
                                        continue;
                                    }

                                    cell = destSheet.getCell(r, c);
                                    if (cell != null && !cell.isBlank()) {
                                        // A non-zero row style takes precedence. Otherwise the
                                        // cell falls back to its column style.
                                        if (fmt != 0) {
                                            cell.applyStyle(destSheet.getBook(), 3, fmt, false);
                                            destSheet.setCell(r, c, (SsCellValue)null);
                                            destSheet.setCellFormatIndex(r, c, fmt);
                                        }
                                        else {
                                            cell.applyStyle(destSheet.getBook(), 3, clmnIndxs[i], false);
                                            // The cell has to be overwritten
                                            // always to apply the column
                                            // format
                                            destSheet.setCell(r, c, (SsCellValue)null);
                                            destSheet.setCellFormatIndex(r, c, clmnIndxs[i]);
                                        }
                                    }
                                }
                            }

                            // Conditional format rules of the source range are removed, except
                            // during undo or redo.
                            if (!undoRedo) {
                                ConditionalFormatManager cfRulesManager = destSheet.getConditionalFormats();
                                CellRange blockRange = copiedRange;
                                CellRange excludedRange = this.excludedRange;
                                cfRulesManager.removeRules(blockRange, excludedRange);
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
                        sheetSelection.setRange(new CellRange(0, 0, currentSheet.getMaxRow(), currentSheet.getMaxColumn()));

                        // The whole sheet is selected while the sheet properties are applied. The
                        // selection is then narrowed to the target.
                        currentSheet.select(sheetSelection);
                        currentSheet.applySheetProperties(cellSource.getSheetProperties());

                        currentSheet.setSelection(new CellRange2(TextUtil.getSheetIndex(currentSheet), targetRange));

                        currentSheet.resetLayout();
                        // The properties are applied a second time, after resetLayout has run.
                        currentSheet.applySheetProperties(cellSource.getSheetProperties());

                        IndexRange indexRange = cellSource.getRowDataRange();
                        // An end of -1 means the source has no row data. Rows are addressed
                        // absolutely, and rows without data keep their existing format.
                        if (indexRange != null && indexRange.end != -1 && indexRange.length() > 0) {
                            for (int row = indexRange.start; row <= indexRange.end; row++) {
                                RowData rowData = cellSource.getRowData(row);
                                SheetRow format = currentSheet.getOrCreateRow(row);
                                if (rowData != null) {
                                    format.setStyle(rowData.getStyle());
                                    format.setHeight(rowData.getHeight());
                                    format.flags = rowData.getFlags();
                                }
                            }
                        }

                        ColumnDataManager columnManager = currentSheet.getColumnDataManager();
                        for (int i = 0; i < pasteColumnCount; i++) {
                            ColumnData srcColumn = cellSource.getColumnData(i);
                            if (srcColumn != null) {
                                // Each pasted column gets its own ColumnData entry, one column
                                // wide.
                                columnManager.addColumnData(new ColumnData(leftColumn + i, leftColumn + i, srcColumn.getWidth(),
                                        srcColumn.getStyle(), srcColumn.getFlags()));
                            }
                        }

                        indexRange = cellSource.getCellRowRange();
                        IndexRange columnRange = new IndexRange(0, -1);
                        if (indexRange != null && indexRange.end != -1 && indexRange.length() > 0) {
                            int firstRow = cellSource.getFirstRow();
                            // Cells are pasted from the last row and column back to the first, the
                            // same order the other branches use.
                            for (int row = indexRange.end; row >= indexRange.start; row--) {
                                if (cellSource.findColumnRange(row - firstRow, columnRange)) {
                                    for (int col = columnRange.end; col >= columnRange.start; col--) {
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

                            RowData data_ = cellSource.getRowData(col);
                            CalcRow row = (CalcRow)currentSheet.getOrCreateRow(topRow + col);
                            // The row's existing style is reset before the source data, or the
                            // sheet defaults, are applied.
                            row.applyStyle(currentSheet, 3, (short)0);

                            if (data_ != null) {
                                row.setStyle(data_.getStyle());
                                row.setHeight(data_.getHeight());
                                row.flags = data_.getFlags();
                            }
                            else {
                                // for resetting
                                row.setStyle(currentSheet.getDefaultStyle());
                                row.setHeight(currentSheet.getDefaultRowHeight());
                                row.flags = 0;
                            }

                            if (!columnWidthsChanged) {
                                // The flag is latched once set. A custom height in either the
                                // source or the existing row triggers the header repaint.
                                columnWidthsChanged = ((data_ != null && data_.getCustomHeight() > 0) || (row != null && row.getCustomHeight() > 0));
                            }
                        }

                        // Paste the cells
                        IndexRange indexRange = new IndexRange(0, -1);
                        for (int i = 0; i < pasteRowCount; i++) {
                            // Rows whose column range is empty are skipped.
                            if (!isRowExcluded(topRow + i) && cellSource.findColumnRange(i, indexRange) && indexRange.length() > 0) {
                                for (int row = indexRange.end; row >= indexRange.start; row--) {
                                    pasteCell(i, row);
                                }
                            }
                        }

                        refreshRows(false);
                        break;
                    }
                    case 4:
                    case 5: {
                        ColumnData colData, data1, data2;
                        ColumnDataManager colDataManager;
                        for (int i = 0; i < pasteColumnCount; i++) {
                            colData = cellSource.getColumnData(i);

                            if (!isColumnExcluded(leftColumn + i)) {
                                colDataManager = currentSheet.getColumnDataManager();
                                data2 = colDataManager.getColumnData(leftColumn + i);
                                // A missing source column resets the target's style to 0, but only
                                // if the target column already has data.
                                if (colData == null) {
                                    if (data2 != null) {
                                        colDataManager.setStyle((short)0, new IndexRange(leftColumn + i,
                                                leftColumn + i));
                                    }
                                }
                                else {
                                    data1 = new ColumnData(leftColumn + i, leftColumn + i
                                            + colData.getSpan() - 1, colData.getWidth(), colData.getStyle(), colData.getFlags());
                                    colDataManager.putColumnData(data1);
                                }

                                if (!rowHeightsChanged) {
                                    rowHeightsChanged = ((colData != null && colData.getCustomWidth() > 0) || (data2 != null && data2.getCustomWidth() > 0));
                                }

                                // for skipping the splitted cols
                                if (colData != null && colData.getSpan() > 1) {
                                    // The loop skips the rest of a span. For example, span 3 at
                                    // i=2 sets i to 4, and the loop increment continues at 5.
                                    i = colData.getSpan() - 1 + i;
                                }
                            }
                        }

                        // firstRow and lastRow cover the existing content of the target columns.
                        // Cells above and below the source rows are cleared to the column style,
                        // so stale values do not remain.
                        int lastColumn = leftColumn + cellSource.getColumnCount() - 1;
                        int firstRow = currentSheet.getFirstRowInColumns(leftColumn, lastColumn);
                        int lastRow = currentSheet.getLastRowInColumns(leftColumn, lastColumn);

                        IndexRange indexRange = cellSource.getCellRowRange();
                        if (indexRange != null && indexRange.end != -1 && indexRange.length() != 0) {
                            for (int i = firstRow; i < indexRange.start; ++i) {
                                for (int c = leftColumn; c <= lastColumn; c++) {
                                    currentSheet.setCell(i, c, (SsCellValue)null);
                                    currentSheet.setCellStyle(i, c, currentSheet.getColumnStyle(c)); // clear
                                                                                // format
                                }
                            }

                            for (int row_ = indexRange.end; row_ >= indexRange.start; row_--) {
                                for (int col = pasteColumnCount - 1; col >= 0; col--) {
                                    if (isColumnExcluded(leftColumn + col)) {
                                        continue;
                                    }
                                    pasteCell(row_, col);
                                }
                            }

                            for (int r = indexRange.end + 1; r <= lastRow; r++) {
                                for (int c = leftColumn; c <= lastColumn; c++) {
                                    currentSheet.setCell(r, c, (SsCellValue)null);
                                    currentSheet.setCellStyle(r, c, currentSheet.getColumnStyle(c));// clear
                                                                               // format
                                }
                            }
                        }
                        else {
                            // An empty source clears every existing cell in the target columns.
                            for (int row_ = lastRow; row_ >= firstRow; row_--) {
                                for (int col = leftColumn; col <= lastColumn; col++) {
                                    currentSheet.setCell(row_, col, (SsCellValue)null);
                                    currentSheet.setCellStyle(row_, col, currentSheet.getColumnStyle(col));// clear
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
                            destSheet.getMergedCells().removeMerges(copiedRange);
                            currentSheet.getMergedCells().addMerges(cellSource.getMerges(targetRange.getFirstRow(), targetRange.getFirstCol()));
                        }
                        else {
                            currentSheet.getMergedCells().moveMerges(copiedRange, targetRange.getFirstRow(), targetRange.getFirstCol());
                        }
                    }

                    if (!undoRedo) {
                        // Skipped during undo or redo, like the shape and conditional format
                        // steps.
                        cellSource.pasteTo(destSheet, currentSheet, topRow, leftColumn, false, excludedRange);
                    }

                    if (!undoRedo) {
                        // Region for removing and adding the destination shapes
                        ShapeSet buffer = new ShapeSet(activity,
                                destSheet, destSheet.getShapeContainer());
                        ShapeSet target = new ShapeSet(activity,
                                currentSheet, currentSheet.getShapeContainer());

                        List<ShapeSet> removedList = null;
                        ShapeSet bufferCopy = buffer.getShapesIn(copiedRange, true);
                        // orgCopy is duplicated before the translate, so it keeps the original
                        // positions for the undo edit.
                        ShapeSet orgCopy = bufferCopy.duplicate();

                        bufferCopy.translate(topRow, leftColumn, false);
                        target.addAll(bufferCopy);

                        // A duplicate is handed to removeAll, so orgCopy itself stays intact for
                        // the undo edit.
                        buffer.removeAll(orgCopy.duplicate());
                        destSheet.getShapeLayer().update(destSheet);

                        // Removed shapes are kept for undo only when the sheets differ. A
                        // same-sheet paste passes null.
                        if (destSheet != currentSheet) {
                            removedList = new ArrayList<ShapeSet>();
                            orgCopy.attached = false;
                            removedList.add(orgCopy);
                        }
                        undoEdit.setRemovedShapes(removedList);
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
}
