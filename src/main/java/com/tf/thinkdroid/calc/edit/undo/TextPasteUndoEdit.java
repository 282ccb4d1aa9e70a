/*
 * Undoes and redoes a paste of text into one cell range. The constructor clones the target cells
 * before the paste. Undo writes that clone back and reselects the range, while redo feeds the same
 * text through ClipboardCellPaster onto the same range.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardCellPaster;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;

public class TextPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {
    protected CellRange[] targetRanges;
    protected String text;
    protected ClonedRange[] clonedTargetRanges;

    /**
     * Must be built before the text lands, since both the clone given to the superclass and the
     * one in clonedTargetRanges are taken from the cells as they stand now.
     */
    public TextPasteUndoEdit(CalcEditorActivity activity, com.tf.cvcalc.doc.CalcSheet targetSheet, CellRange cellRange, String text) {
        super("text paste undo !", activity, targetSheet, new CellRange2(targetSheet.getSelection().activeIndex, new CellRange[]{
                    cellRange
                }), new ClonedRange(targetSheet, cellRange));
        this.targetRanges = new CellRange[]{
            cellRange
        };
        this.text = text;
        this.clonedTargetRanges = new ClonedRange[this.targetRanges.length];
        for (int i = 0; i < this.clonedTargetRanges.length; i++) {
            this.clonedTargetRanges[i] = new ClonedRange(this.sheet, this.targetRanges[i]);
        }
    }

    @Override
    public final void undo() {
        super.undo();
        for (int i = 0; i < this.clonedTargetRanges.length; i++) {
            // Selecting the range first puts the active selection on the cells being restored.
            this.sheet.setSelection(new CellRange2(this.clonedTargetRanges[i].getCellRange()));
            CalcSheet sheet = this.sheet;
            ClonedRange rangeEdit = this.clonedTargetRanges[i];
            // The cells the text replaced go back as they were copied before the paste.
            rangeEdit.apply(sheet);
        }
        this.onPasteUndo();
    }

    @Override
    public final void redo() {
        super.redo();
        CalcSheet sheet = this.sheet;
        CellRange[] ranges = this.targetRanges;
        PasteData option = new PasteData(false);
        option.put("sheet", sheet);
        option.put("ranges", ranges);
        ClipboardCellPaster pst = new ClipboardCellPaster((activity), this.text);
        pst.paste(option);
    }

    @Override
    protected final void onPasteUndo() {
        // Reselects the target with the first range active, not the selection saved by the
        // superclass.
        this.sheet.setSelection(new CellRange2(0, this.targetRanges));
    }
}
