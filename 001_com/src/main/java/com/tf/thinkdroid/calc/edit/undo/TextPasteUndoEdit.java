package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.EditableSheet;
import com.tf.calc.doc.edit.ClonedRangeEdit;
import com.tf.calc.doc.edit.RangeEdit;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.PasteCommand;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardCellPaster;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteParams;

/**
 * Undo record for pasting plain text into one range. Undo pastes the cloned cells back; redo
 * pastes the stored text again.
 */
public class TextPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {
    protected CellRange[] targetRanges;
    protected String text;
    protected RangeEdit[] clonedTargetRanges;

    public TextPasteUndoEdit(CalcEditorActivity activity, com.tf.cvcalc.doc.CalcSheet targetSheet, CellRange cellRange, String text) {
        // The selection uses the sheet's active index at construction. The range is cloned both
        // for the super call and for clonedTargetRanges.
        super("text paste undo !", activity, targetSheet, new CellRange2(targetSheet.getSelectionModel().activeIndex, new CellRange[]{
                    cellRange
                }), new ClonedRangeEdit(targetSheet, cellRange));
        // Always a single target range.
        this.targetRanges = new CellRange[]{
            cellRange
        };
        this.text = text;
        this.clonedTargetRanges = new ClonedRangeEdit[this.targetRanges.length];
        for (int i = 0; i < this.clonedTargetRanges.length; i++) {
            this.clonedTargetRanges[i] = new ClonedRangeEdit((EditableSheet) this.sheet, this.targetRanges[i]);
        }
    }

    @Override
    public final void undo() {
        super.undo();
        for (int i = 0; i < this.clonedTargetRanges.length; i++) {
            ((EditableSheet) this.sheet).getSelectionModel().select(this.clonedTargetRanges[i].getCellRange().copy());
            CalcSheet sheet = (EditableSheet) this.sheet;
            RangeEdit rangeEdit = this.clonedTargetRanges[i];
            PasteParams params = new PasteParams(false);
            params.put("book", sheet.getBook());
            params.put("sheet", sheet);
            params.put("ranges", new CellRange[]{
                rangeEdit.getCellRange().copy()
            });
            params.setBatch(true);
            // Same book, sheet and range keys as the selection paste clipboard.
            ClipboardData2 data = new ClipboardData2(0, this.createClipContents(sheet.getBook(), rangeEdit.getCellRange()));
            // keys for the book, the sheet and the ranges
            data.put(2130706433, sheet.getBook());
            data.put(2130706434, sheet);
            data.put(2130706435, new CellRange[]{
                rangeEdit.getCellRange().copy()
            });
            data.range = rangeEdit;
            PasteCommand command = new PasteCommand((activity), data);
            command.execute(params);
        }
        // Selection is reset once, after all ranges are pasted back.
        this.onPasteUndo();
    }

    @Override
    public final void redo() {
        super.redo();
        EditableSheet sheet = (EditableSheet) this.sheet;
        CellRange[] ranges = this.targetRanges;
        PasteParams option = new PasteParams(false);
        option.put("sheet", sheet);
        option.put("ranges", ranges);
        // Redo parses the stored text again with only sheet and ranges as parameters.
        ClipboardCellPaster pst = new ClipboardCellPaster((activity), this.text);
        pst.paste(option);
    }

    @Override
    protected final void onPasteUndo() {
        ((EditableSheet) this.sheet).getSelectionModel().setSelection(RangeUtil.toSelection(this.targetRanges));
    }
}
