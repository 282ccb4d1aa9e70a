package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.edit.ClonedRangeData;
import com.tf.calc.doc.edit.RangeData;
import com.tf.cvcalc.doc.edit.CopyModes;
import com.tf.cvcalc.doc.util.FormatAttributes;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.util.RangeUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.DropAction;
import com.tf.thinkdroid.calc.edit.ccp.ActionParams;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

/**
 * This is class for undo/redo action of cell merge.
 */
public class MergeUndoEdit extends SheetUndoEdit {

    /**
     * One snapshot per selected range, at the same index as the selection. All are taken in the
     * constructor, before the merge changes the sheet.
     */
    protected RangeData[] clonedSrcRanges;

    /**
     * class constructor
     */
    public MergeUndoEdit(CalcEditorActivity editor, String label,
            CalcSheet sheet, CellRange2 range) {
        super(label, editor, sheet, range);

        clonedSrcRanges = new RangeData[range.getRangeCount()];

        for (int i = 0; i < range.getRangeCount(); ++i) {
            clonedSrcRanges[i] = new ClonedRangeData(sheet, range.getRange(i).copy());
        }
    }

    /**
     * Notify the change of selection to the ui.
     */
    private void notifySelectionChanged() {
        // The property name is sent as spelled here. A listener comparing names has to use the
        // same string.
        getActivity().propertyChange(new CVEvent(sheet, "selction", null, null));
        restoreSheetState();
    }

    /**
     * undo merge.
     */
    @Override
    public final void undo() {
        // For each range, the loop unmerges it, drops the snapshot back through a paste, refreshes
        // the rows, and then rewrites the merged cell values.
        super.undo();

        for (int i = 0; i < clonedSrcRanges.length; ++i) {

            //get sheet
            CalcSheet sheet = this.sheet;

            //remove merge range
            sheet.getMergeEditor().unmerge(clonedSrcRanges[i].getRange());

            EditorBookView bookView = getEditorView();
            //paste
            RangeData orgData = clonedSrcRanges[i];

            ActionParams context = new ActionParams(false);
            context.put("bookView", bookView);
            context.put("sheet", sheet);
            // The clipboard data and the paste parameters each get their own copy of this array
            // through RangeUtils.copyOf.
            CellRange[] selected = {clonedSrcRanges[i].getRange().copy()};
            int copyMode = CopyModes.getCopyMode(sheet, selected);

            ClipboardData2 cd = new ClipboardData2(0, copyMode);
            cd.setProperty(2130706435, RangeUtils.copyOf(selected));
            cd.setProperty(2130706433, sheet.getBook());
            cd.setProperty(2130706434, sheet);
            cd.rangeData = orgData;
            ActionParams userObject = new ActionParams();
            userObject.put("sheet", sheet);
            userObject.put("ranges", RangeUtils.copyOf(selected));

            DropAction dropAction = new DropAction(getActivity(), cd);
            dropAction.execute(userObject);

            //refresh the affected rows
            sheet.updateRows(clonedSrcRanges[i].getFirstRow(), clonedSrcRanges[i].getLastRow());
            CellRange[] ranges = clonedSrcRanges[i].getMergedRanges();

            if (ranges != null) {
                try {

                    SsCellValue[]datas = clonedSrcRanges[i].getMergedCells();

                    // datas is indexed in parallel with ranges. Each value is cloned, so the
                    // snapshot can be applied again on a later undo.
                    for (int j = 0; j < ranges.length; ++j) {
                        //set cell data
                        sheet.getCellStore().setCellData(ranges[j], (SsCellValue) datas[j].clone());
                    }

                } catch (Exception ex) {
                    // A failure here is logged only. The selection notification still goes out,
                    // and the loop moves on to the next range.
                    TFLog.logInfo(TFLog.Category.CALC, ex.getMessage(), ex);
                }
            }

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
        RangeFormatter rf = sheet.getCellStore();
        // Redo toggles on the current state of the active range: it merges when the range is not
        // merged and unmerges when it is.
        if (!rf.isMerged(onlyRange.getActiveRange())) {
            // merges the selected cells
            FormatAttributes attr = new FormatAttributes(sheet);
            attr.set(true, 16777216, true, (byte) 0, false, 0, true, true, false, false, false, false, true, (short) 0);
            sheet.getCellStore().applyFormat(onlyRange, attr, true);
        } else {
            // unmerge the selected cells
            FormatAttributes attr = new FormatAttributes(sheet);
            attr.set(false, 0, false, (byte) 0, false, 0, true, false, false, false, false, false, false, (short) 0);
            rf.updateFormat(onlyRange, attr);
        }

        // notify the change of cell data
        getActivity().propertyChange(new CVEvent(sheet, "cellData", null, null));

        //notify selection change
        notifySelectionChanged();
    }
}
