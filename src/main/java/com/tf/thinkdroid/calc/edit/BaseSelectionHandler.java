package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.edit.RangeEditor;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;
import com.tf.thinkdroid.calc.edit.ccp.PasteOption;

import java.util.Iterator;

/**
 * A paste of the clipboard's cells onto selections, in steps the subclasses fill in. Each target
 * range goes through canPaste; a refused one through onCancel, an accepted one through
 * createEditor, setRanges, prepare, pasteEachCell (which sets rowIndex and colIndex and calls
 * pasteCell for each target cell it visits), finish and onEnd. onUpdate follows every append and
 * onReset ends it.
 */
public abstract class BaseSelectionHandler extends PasteAction {

    protected final CalcEditorActivity activity;
    protected final ClipboardData2 clipboardData;
    /** The kind of the copied area (the clipboard data's type). */
    protected final int pasteType;
    /** The book and the sheet the cells are copied from, and the ranges copied. */
    protected CalcDocument document;
    protected CalcSheet sourceSheet;
    protected CellRange[] ranges;
    /** The sheet pasted onto and the target range at hand. */
    protected CalcSheet sheet;
    protected CellRange selection;
    /** The target as a selection (set on the sheet when a paste is refused). */
    protected CellRange2 clipboard;
    /** What the paste copies from the source range. */
    protected RangeEditor editor;
    protected PasteOption option;
    /** The cells pasted to lie in it, when set. */
    protected CellRange limitRange;
    protected int rowStep = 1;
    protected int colStep = 1;
    protected int rowIndex;
    protected int colIndex;

    protected BaseSelectionHandler(CalcEditorActivity activity, ClipboardData2 clipboardData) {
        this.activity = activity;
        this.clipboardData = clipboardData;
        this.pasteType = clipboardData.type;
        this.sourceSheet = clipboardData.getSheet();
        this.ranges = clipboardData.getRanges();
        this.document = clipboardData.getBook();
    }

    protected abstract void createEditor();

    protected abstract void setRanges(CellRange[] ranges);

    protected abstract void prepare();

    protected abstract void finish();

    protected abstract void pasteEachCell() throws CloneNotSupportedException;

    protected abstract void onCancel();

    protected abstract void onReset();

    protected abstract boolean canPaste();

    protected abstract void onEnd();

    protected abstract void onUpdate();

    @Override
    public void append(PasteData data) {
        sheet = (CalcSheet) data.getAttribute("sheet");
        option = (PasteOption) data.getAttribute("pasteSpecial");
        limitRange = (CellRange) data.getAttribute("limitRanges");
        CellRange[] targets = (CellRange[]) data.getAttribute("ranges");
        if (sheet == null || targets == null || ranges == null || ranges.length == 0) {
            return;
        }
        for (CellRange target : targets) {
            selection = target;
            clipboard = new CellRange2(target);
            if (!canPaste()) {
                onCancel();
                continue;
            }
            createEditor();
            setRanges(new CellRange[] {target});
            prepare();
            try {
                pasteEachCell();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            finish();
            onEnd();
        }
        onUpdate();
        onReset();
    }

    /**
     * Pastes the source cell that falls on (rowIndex, colIndex): the source range repeats over
     * the target, so a 2-row source pasted on 5 rows gives source rows 0, 1, 0, 1, 0.
     */
    protected void pasteCell() throws CloneNotSupportedException {
        if (limitRange != null && !limitRange.contains(rowIndex, colIndex)) {
            return;
        }
        CellRange source = ranges[0];
        int row = source.getFirstRow() + (rowIndex - selection.getFirstRow()) % source.getRowCount();
        int col = source.getFirstCol() + (colIndex - selection.getFirstCol()) % source.getColCount();
        boolean formatsOnly = option != null && option.type == 4;
        editor.copyCell(sourceSheet, row, col, sheet, rowIndex, colIndex, formatsOnly);
    }

    /** Whether the copied range cuts through an array formula. */
    protected boolean hasPartialArrayInSource() {
        return sourceSheet != null && cutsArray(sourceSheet, ranges[0]);
    }

    /** Whether the target range cuts through an array formula. */
    protected boolean hasPartialArrayInTarget() {
        return cutsArray(sheet, selection);
    }

    private static boolean cutsArray(CalcSheet sheet, CellRange range) {
        for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
            CellRange array = it.next().getArrayRange();
            if (array != null && array.intersects(range) && !(range.contains(array.getFirstRow(), array.getFirstCol())
                    && range.contains(array.getLastRow(), array.getLastCol()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a merged range of the sheet lies partly in the range. */
    protected boolean isPartiallyMerged(CellRange range) {
        for (CellRange merged : sheet.getMergedCells().findIntersecting(range)) {
            if (!(range.contains(merged.getFirstRow(), merged.getFirstCol())
                    && range.contains(merged.getLastRow(), merged.getLastCol()))) {
                return true;
            }
        }
        return false;
    }

    /** The range grown until it holds every merged range it meets whole. */
    protected CellRange getExpandedRange(CellRange range) {
        CellRange expanded = new CellRange(range);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (CellRange merged : sheet.getMergedCells().findIntersecting(expanded)) {
                CellRange before = new CellRange(expanded);
                expanded.set(Math.min(expanded.getFirstRow(), merged.getFirstRow()),
                        Math.min(expanded.getFirstCol(), merged.getFirstCol()),
                        Math.max(expanded.getLastRow(), merged.getLastRow()),
                        Math.max(expanded.getLastCol(), merged.getLastCol()));
                grown |= !before.equals(expanded);
            }
        }
        return expanded;
    }
}
