package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Cell;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.HashMap;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotUndoException;

import lombok.SneakyThrows;

/**
 * This is the undo edit class for insert/delete operations like column/row and cell insert/delete.
 */
public class InsDelUndoEdits extends SheetCompoundUndoEdit implements javax.swing.event.UndoableEditListener {

    /************** The data required for undoing/redoing ***************/

    /**
     * The type of the operation performed.
     */
    protected byte type;

    /**
     * true if user has selected multiple sheets.
     */
    private boolean isMultiSheetSelected;

    /**
     * The merged cells broken down by the insert/delete operation
     * so as to be restored during undo.
     */
    CellRange[] brokenMergedRanges;
    /**
     * Parallel to brokenMergedRanges by index. An entry stays null when that range's top-left cell
     * was outside the used range at capture time; undo then re-adds the range but sets no value.
     */
    SsCellValue[] brokenMergedCells;

    /**
     * Split positions read at construction. A value stays 0 when the sheet had no split then. The
     * redo values are read at the start of each undo instead.
     */
    int undoY;
    int redoY;
    int undoX;
    int redoX;

    // This map contains the outline information of affected rows/cols.
    private HashMap outlineData = new HashMap();

    public boolean sync = false;

    /**
     * Constructs an instance of <code>InsDelUndoEdits</code>.
     */
    public InsDelUndoEdits(CalcEditorActivity editor, CalcSheet sheet, byte type, CellRange2 selection,
            CellRange2 usedRange, CellRange[] brokenMergedRanges, boolean create) {

        super("", editor, sheet, selection);

        this.type = type;
        this.isMultiSheetSelected = false;
        this.brokenMergedRanges = brokenMergedRanges;

        // cache X and Y
        if (sheet.getSplitRow() > 0) {
            // Read only when a split exists; otherwise undoY keeps 0.
            this.undoY = sheet.getSplitRow();
        }

        if (sheet.getSplitColumn() > 0) {
            this.undoX = sheet.getSplitColumn();
        }

        // Capture the merged cells broken down by inserting/deleting.
        captureMergedCells(usedRange);
    }

    @SneakyThrows
    private void captureMergedCells(CellRange2 usedRange) {
        // Capture the merged cells broken down by inserting/deleting.
        if (brokenMergedRanges != null) {
            // Sized to match brokenMergedRanges so the indexes line up. A later call from the
            // event handler replaces the whole array and drops earlier captures.
            brokenMergedCells = new SsCellValue[brokenMergedRanges.length];
            CalcSheet sheets = this.sheet;
            for (int ranges = 0; ranges < brokenMergedRanges.length; ranges++) {
                // Only the top-left cell of a merged range is kept. A clone is stored rather than
                // the live cell object.
                if (usedRange.contains(brokenMergedRanges[ranges].getFirstRow(), brokenMergedRanges[ranges].getFirstCol())) {
                    brokenMergedCells[ranges] = (SsCellValue) sheets.getCell(brokenMergedRanges[ranges].getFirstRow(),
                            brokenMergedRanges[ranges].getFirstCol()).clone();
                }
            }
        }
    }

    /**
     * Undo last inserting/deleting.
     */
    @Override
    public final void undo() {
        final CalcSheet sheets = this.sheet;
        final CalcDocument doc = sheets.getDocument();
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    
                    // cache X and Y
                    if (sheets.getSplitColumn() > 0) {
                        // Read before the inherited undo changes the sheet, so redoX and redoY
                        // hold the split as it was after the operation. Redo puts these back.
                        redoX = sheets.getSplitColumn();
                    }

                    if (sheets.getSplitRow() > 0) {
                        redoY = sheets.getSplitRow();
                    }

                    // The inherited undo must run first. The split, selection and merged ranges
                    // below are restored on top of its result.
                    InsDelUndoEdits.super.undo();

                    // restore back X and Y
                    if (sheets.getSplitRow() > 0) {
                        // The visible origin is moved to the restored split along with it.
                        sheets.setSplit(undoY, sheets.getSplitColumn(), sheets.getPaneTopRow(), sheets.getPaneLeftColumn(), sheets.isFrozen());
                        sheets.setPaneTopRow(undoY);
                    }
                    if (sheets.getSplitColumn() > 0) {
                        sheets.setSplit(sheets.getSplitRow(), undoX, sheets.getPaneTopRow(), sheets.getPaneLeftColumn(), sheets.isFrozen());
                        sheets.setPaneLeftColumn(undoX);
                    }

                    // Cause of shifting those cells affected by the last inserting/deleting operation,
                    // the old selection that used to exist on those cells is also shifted, so need to
                    // rebuild the selection.
                    sheets.setSelection(getSelection().copy());

                    // Restore the merged cell break down by the last ins/del operation.
                    if (brokenMergedRanges != null) {
                        MergedCellTable agm = sheets.getMergedCells();
                        try {
                            for (int i = 0; i < brokenMergedRanges.length; i++) {
                                // first remove if any overlapping merged cell
                                // An overlapping merge is removed first, so the table never holds
                                // two intersecting ranges once the old one is added back.
                                agm.unmerge(brokenMergedRanges[i]);

                                // Add back the merged range.
                                CellRange range = brokenMergedRanges[i].clone();
                                // A copy is added, so the stored array is not shared with the
                                // table and repeated undos still start from it.
                                agm.merge(range);

                                // Make sure the merged cells have the same format in all cells.
                                replaceRangeStyle(sheets, range);

                                if (brokenMergedCells[i] != null) {
                                    // restore the cell value of the merged range.
                                    sheets.setCell(
                                            brokenMergedRanges[i].getFirstRow(),
                                            brokenMergedRanges[i].getFirstCol(),
                                            (Cell) brokenMergedCells[i]);
                                    // Make sure the merged cells have the same format in all cells.
                                    replaceRangeStyle(sheets, brokenMergedRanges[i]);

                                    // The workbook computes a restored formula cell again.
                                    if (brokenMergedCells[i] instanceof Cell) {
                                        doc.getBook().cellChanged(sheets, brokenMergedRanges[i].getFirstRow(), brokenMergedRanges[i].getFirstCol());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            TFLog.logInfo(TFLog.Category.CALC, ex.getMessage(), ex);

                            // This exception is caught by the outer catch below, logged again, and
                            // not thrown out of undo().
                            throw new CannotUndoException();
                        }
                    }
                    // The size-change event goes out only for types 1 and 5. The pooled event is
                    // recycled right after it is sent.
                    if (type == 1 || type == 5) {
                        CVMutableEvent evt = CVMutableEvent.obtain(sheets, "sizeChanged", null, null);
                        getActivity().propertyChange(evt);
                        evt.recycle();
                    }
                } catch (Exception ex) {
                    TFLog.logInfo(TFLog.Category.CALC, ex.getMessage(), ex);
                } finally {
                    // Runs in finally, so it also runs after a failure.
                    restoreSheetState();
                }
            }
        };
        // Runs on the calling thread before undo() returns.
        runnable.run();
    }

    /**
     * Captures the broken merged cells again, using the event's range as the used range.
     */
    @Override
    public final void undoableEditHappened(UndoableEditEvent uee) {
        // the edits the sheet reported to the undo binder (the formulas the move rewrote) are undone with this
        addEdit(uee.getEdit());
        // handle capturing the merged cells brokendown by ins/del operation.
        CellRange used = this.sheet.getUsedRange();
        if (used != null) {
            captureMergedCells(new CellRange2(used));
        }
    }

    /**
     * Redo last for inserting/deleting.
     */
    @Override
    final public void redo() {
        final CalcSheet sheets = this.sheet;
        final CalcDocument doc = sheets.getDocument();
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    // Unlike undo, redo has no catch. Failures propagate after the finally block
                    // clears the flag and restores the sheet state.
                    InsDelUndoEdits.super.redo();

                    // restore back X and Y
                    if (sheets.getSplitRow() > 0) {
                        // redoY and redoX are set only inside undo. Before any undo they are 0.
                        sheets.setSplit(redoY, sheets.getSplitColumn(), sheets.getPaneTopRow(), sheets.getPaneLeftColumn(), sheets.isFrozen());
                        sheets.setPaneTopRow(redoY);
                    }
                    if (sheets.getSplitColumn() > 0) {
                        sheets.setSplit(sheets.getSplitRow(), redoX, sheets.getPaneTopRow(), sheets.getPaneLeftColumn(), sheets.isFrozen());
                        sheets.setPaneLeftColumn(redoX);
                    }

                    // Cause of shifting those cells affected by the last inserting/deleting operation, the old selection that used
                    // to exist on those cells is also shifted, so need to rebuild the selection.
                    getActivity().getEditorBookView().setSheetIndex(sheets.getIndex());
                    // The book view switches to this sheet before the selection is rebuilt on it.
                    sheets.setSelection(getSelection().copy());
                } finally {
                    restoreSheetState();
                }
            }
        };
        runnable.run();
    }

    /***
     * Checks whether this edit contains a selection paste edit.
     * In this case doc.isDirty flag should not be cleared.
     * @return true if a selection paste edit is contained
     */
    final boolean hasSelectionPasteEdit() {
        // Stops at the first paste edit. An empty edit list gives false.
        boolean flag = false;
        for (int i = 0; i < edits.size(); i++) {
            if (edits.get(i) instanceof SelectionCutPasteUndoEdit) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /** Gives every cell of the range the format of its top-left cell (a merged range's look). */
    private static void replaceRangeStyle(CalcSheet sheet, CellRange range) {
        short format = sheet.getCellFormatIndex(range.getFirstRow(), range.getFirstCol());
        for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
            for (int c = range.getFirstCol(); c <= range.getLastCol(); c++) {
                sheet.setCellFormatIndex(r, c, format);
            }
        }
    }
}
