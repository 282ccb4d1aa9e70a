package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.util.FormatApplier;
import java.beans.PropertyChangeEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * This is class for undo/redo action of cell merge.
 */
public class MergeUndoEdit extends SheetUndoEdit {

    /**
     * One snapshot per selected range, at the same index as the selection. All are taken in the
     * constructor, before the merge changes the sheet.
     */
    protected ClonedRange[] clonedSrcRanges;

    /**
     * class constructor
     */
    public MergeUndoEdit(CalcEditorActivity editor, String label,
            CalcSheet sheet, CellRange2 range) {
        super(label, editor, sheet, range);

        clonedSrcRanges = new ClonedRange[range.getRangeCount()];

        for (int i = 0; i < range.getRangeCount(); ++i) {
            clonedSrcRanges[i] = new ClonedRange(sheet, range.getRangeAt(i).clone());
        }
    }

    /**
     * Notify the change of selection to the ui.
     */
    private void notifySelectionChanged() {
        // The property name is sent as spelled here. A listener comparing names has to use the
        // same string.
        getActivity().propertyChange(new PropertyChangeEvent(sheet, "selction", null, null));
        restoreSheetState();
    }

    /**
     * undo merge.
     */
    @Override
    public final void undo() {
        // For each range, the loop unmerges it and puts the snapshot back (its cells, formats and
        // merged ranges).
        super.undo();

        for (int i = 0; i < clonedSrcRanges.length; ++i) {

            //get sheet
            CalcSheet sheet = this.sheet;

            //remove merge range
            sheet.getMergedCells().unmerge(clonedSrcRanges[i].getRange());

            //paste the snapshot back
            ClonedRange orgData = clonedSrcRanges[i];
            orgData.apply(sheet);

            // notify changes to ui
            notifySelectionChanged();
        }
    }

    /**
     *  redo merge
     */
    @Override
    public final void redo() {
        super.redo();
        CellRange2 onlyRange = selection.copy();
        CalcSheet sheet = this.sheet;
        MergedCellTable rf = sheet.getMergedCells();
        // Redo toggles on the current state of the active range: it merges when the range is not
        // merged and unmerges when it is.
        if (!rf.isMerged(onlyRange.getActiveRange())) {
            // merges the selected cells
            FormatApplier attr = new FormatApplier(sheet);
            attr.setAttributes(true, 16777216, true, (byte) 0, false, 0, true, true, false, false, false, false, true, (short) 0);
            attr.apply(onlyRange);
        } else {
            // unmerge the selected cells
            FormatApplier attr = new FormatApplier(sheet);
            attr.setAttributes(false, 0, false, (byte) 0, false, 0, true, false, false, false, false, false, false, (short) 0);
            attr.apply(onlyRange);
        }

        // notify the change of cell data
        getActivity().propertyChange(new PropertyChangeEvent(sheet, "cellData", null, null));

        //notify selection change
        notifySelectionChanged();
    }
}
