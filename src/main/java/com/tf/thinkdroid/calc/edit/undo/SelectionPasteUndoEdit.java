/*
 * Records a paste of copied cells onto one or more target ranges so it can be reversed and
 * replayed. The constructor snapshots every selected target range. Undo pastes each snapshot back
 * onto its own range through CellCutPaste, strips and re-adds hyperlinks, restores conditional
 * rules and republishes the source ranges as the current copy. Redo repeats the original paste
 * from the source clone held by the superclass, carrying any paste-special choices, then reapplies
 * the rule changes and the saved selection and scroll. Paste-special mode 8 takes a shorter undo
 * path that skips the rule and hyperlink steps.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.edit.CopyTypeUtil;
import java.beans.PropertyChangeEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellCutPaste;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;
import com.tf.thinkdroid.calc.edit.ccp.PasteOption;

import java.util.HashMap;
import java.util.List;

public class SelectionPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {
    /**
     * Copy method given to ClipboardData2 by notifyCopy, so the republished copy keeps the method
     * it had.
     */
    protected int method;
    protected com.tf.cvcalc.doc.CalcSheet srcSheet;
    /**
     * One snapshot per selected target range, in the same order as selection.getRanges().
     */
    protected ClonedRange[] clonedTargetRanges;
    /**
     * Source areas, one per child of the clone given to the constructor; only the first is used
     * for clipping.
     */
    protected CellRange[] srcRanges;
    private CFRemoveRulesUndoEdit cfClearUndoEdit;
    private List removedRules;
    private List addedRules;
    protected int srcActiveRow;
    protected int srcActiveCol;
    /**
     * When true, undo leaves merged cells in the target alone and asks for a merge paste, and redo
     * skips setting the clipped range.
     */
    private boolean isMergePaste;
    /**
     * When true, undo and redo clear the editor's copy buffer after restoring.
     */
    private boolean clearCopyState;
    private CellRange[] targetInvalidMergedRanges;
    private CellRange[] corssContainedMergedRanges;
    private CellRange[] corssIntersectedMergedRanges;
    /**
     * Paste-special choices of the original paste; null for a plain paste.
     */
    private PasteOption pasteSpecial;
    private HashMap cutGroups = new HashMap();
    private List hlinkList;
    private    List removedShapes;

    public SelectionPasteUndoEdit(CalcEditorActivity activity, int method, com.tf.cvcalc.doc.CalcSheet srcSheet, com.tf.cvcalc.doc.CalcSheet targetSheet, ClonedRange clonedTarget, CellRange[] array, PasteOption option, boolean clearCopyState) {
        // The targets come from array, with the active index of the target sheet's current
        // selection.
        super("selection paste undo !", activity, targetSheet, new CellRange2(targetSheet.getSelection().activeIndex, array), clonedTarget);
        this.method = method;
        this.srcSheet = srcSheet;
        this.clearCopyState = clearCopyState;
        this.srcRanges = SelectionPasteUndoEdit.rangesOf(clonedTarget);
        // Needs selection set by the super call; gives each selected range its own
        // ClonedRange, index for index.
        this.cloneTargetRanges();
        this.pasteSpecial = option;
    }

    /**
     * Marks the part of the target that overlaps the source. This happens only on the same sheet
     * and only when the two intersect; otherwise the result is null. For example, source rows 0-2,
     * cols 0-2 and target rows 1-3, cols 1-3 give rows 1-2, cols 1-2.
     */
    private CellRange clipRange(CellRange orgClip, CellRange targetRange) {
        CellRange cr = null;
        if (this.srcSheet == this.getSheet() && orgClip.intersects(targetRange)) {
            cr = new CellRange();
            cr.intersect(orgClip, targetRange);
        }
        return cr;
    }

    /**
     * Builds clipboard data for the given ranges and sends it to the activity as a "copy" property
     * change, making those ranges the current copy again.
     */
    private void notifyCopy(int method, com.tf.cvcalc.doc.CalcSheet sheet, CellRange[] array) {
        ClipboardData2 root = new ClipboardData2(method, CopyTypeUtil.getCopyType(sheet, array));
        // keys for the book, the sheet and the ranges
        root.put(ClipboardData2.KEY_BOOK, sheet.getBook());
        root.put(ClipboardData2.KEY_SHEET, sheet);
        root.put(ClipboardData2.KEY_RANGES, RangeUtil.toSelection(array));
        this.activity.propertyChange(new PropertyChangeEvent(this, "copy", null, root));
    }

    /**
     * Any non-null argument takes the first branch, giving one range per child of the clone, each
     * taken through copy().
     */
    private static CellRange[] rangesOf(ClonedRange clonedTarget) {
        CellRange[] array = null;
        if (clonedTarget instanceof ClonedRange) {
            ClonedRange crgEdit = clonedTarget;
            ClonedRange[] children = crgEdit.getChildren();
            array = new CellRange[children.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = children[i].getCellRange().copy();
            }
        } else {
            array = new CellRange[1];
            array[0] = clonedTarget.getCellRange().copy();
        }
        return array;
    }

    /**
     * Each ClonedRange is built from the sheet's current cells, so this must run before the paste
     * changes the targets.
     */
    private void cloneTargetRanges() {
        CellRange[] ranges = this.selection.getRanges();
        CalcSheet sheet = this.getSheet();
        this.clonedTargetRanges = new ClonedRange[ranges.length];
        for (int i = 0; i < this.clonedTargetRanges.length; ++i) {
            this.clonedTargetRanges[i] = new ClonedRange(sheet, ranges[i]);
        }
    }

    /**
     * Drops every hyperlink touching any selected range, then re-adds those in hlinkList; with
     * hlinkList null, only the drop happens.
     */
    private void restoreHyperlinks() {
        CellRange[] ranges = this.selection.getRanges();
        List hyperlinks = this.getSheet().getHyperlinks();
        // Walking backward keeps remove(i) from shifting entries not yet visited.
        for (int i = hyperlinks.size() - 1; i >= 0; --i) {
            Hyperlink temp = (Hyperlink) hyperlinks.get(i);
            boolean t = false;
            for (int j = 0; !t && j < ranges.length; ++j) {
                if (temp.range.intersects(ranges[j])) {
                    t = true;
                }
            }


            if (t) {
                hyperlinks.remove(i);
            }
        }

        if (this.hlinkList != null) {
            int size = this.hlinkList.size();
            for (int i = 0; i < size; ++i) {
                hyperlinks.add((Hyperlink) this.hlinkList.get(i));
            }
        }
    }

    /**
     * Re-adds addedRules after cfClearUndoEdit runs; nothing is added when addedRules is null.
     */
    private void undoRules() {
        if (this.cfClearUndoEdit != null) {
            this.cfClearUndoEdit.undo();
        }

        ConditionalRuleList rules = this.getSheet().getConditionalRules();
        if (this.addedRules != null) {
            for (int i = 0; i < this.addedRules.size(); ++i) {
                rules.add((ConditionalRule) this.addedRules.get(i));
            }
        }
    }

    /**
     * Same order as undoRules, but each rule goes back through the two-argument add with false.
     */
    private void redoRules() {
        if (this.cfClearUndoEdit != null) {
            this.cfClearUndoEdit.redo();
        }

        ConditionalRuleList rules = this.getSheet().getConditionalRules();
        if (this.addedRules != null) {
            for (int i = 0; i < this.addedRules.size(); ++i) {
                rules.add((ConditionalRule) this.addedRules.get(i), false);
            }
        }
    }

    /**
     * Refreshes column blocks over the rows that source and target span. For example, source
     * ranges on rows 2-4 and 10-12 give rows 2-12. It then clears the copy buffer if flagged and
     * restores selection and scroll.
     */
    private void restoreSelections() {
        CellRange[] ranges = this.selection.getRanges();
        CalcSheet sheet = this.getSheet();
        CellRange bounds = RangeUtil.boundingRange(this.srcRanges);
        this.srcSheet
                .refreshColumnBlocks(bounds.getFirstRow(),
                        bounds.getLastRow());

        bounds = RangeUtil.boundingRange(ranges);
        sheet.refreshColumnBlocks(bounds.getFirstRow(),
                        bounds.getLastRow());

        if (this.clearCopyState) {
            this.activity.clearCopyBuffer();
        }

        this.restoreSheetState();
    }

    @Override
    public final void undo() {
        super.undo();
        CalcSheet sheet = this.getSheet();
        // Any exception from the restore is logged and swallowed, so undo returns normally even if
        // the cells were only partly restored.
        try {
            // paste-special mode 8 only restores the column formats of the targets
            if (this.pasteSpecial != null && this.pasteSpecial.mode == 8) {
                for (int i = 0; i < this.clonedTargetRanges.length; ++i) {
                    CellRange clonedRange = this.clonedTargetRanges[i].getTargetRange();
                    int col = clonedRange.getFirstCol();
                    for (; col <= clonedRange.getLastCol(); ++col) {
                        // Each column takes the style of the clone's cell in its first row; with
                        // no such cell the column gets the default format.
                        SsCellValue activeCell = this.clonedTargetRanges[i].getCellAt(col - clonedRange.getFirstCol());
                        if (activeCell != null) {
                            sheet.setStyle(clonedRange.getFirstRow(), col, (short) activeCell.getFormatIndex());
                        } else {
                            sheet.setStyle(clonedRange.getFirstRow(), col, (short) 0);
                        }
                    }
                    sheet.getSelection().select(this.clonedTargetRanges[i].getCellRange().copy());
                }
            } else {
                // The source ranges are announced as the current copy before any target is
                // rewritten.
                this.notifyCopy(this.method, this.srcSheet, this.srcRanges);
                for (int i = 0; i < this.clonedTargetRanges.length; ++i) {
                    sheet.getSelection().select(this.clonedTargetRanges[i].getCellRange().copy());
                    ClonedRange targetRange = this.clonedTargetRanges[i];
                    CellRange empty = targetRange.getTargetRange();
                    // Only the first source range is checked for overlap with each target.
                    sheet.setClippedRange(empty, this.clipRange(this.srcRanges[0], empty));
                    // For a normal paste, merged cells inside the target lose their formats before
                    // the snapshot is pasted back over them.
                    if (!this.isMergePaste) {
                        CellRange[] mergecells = sheet.getMergedCells().getMergedIn(empty);
                        if (mergecells != null) {
                            for (int k = 0; k < mergecells.length; ++k) {
                                sheet.clearFormats(mergecells[k]);
                            }
                        }
                    }
                    CellRange targetEmpty = targetRange.getCellRange();
                    // The clipboard's source is the snapshot itself (data.range), and the
                    // destination is the snapshot's own range, so the paste writes the saved cells
                    // back in place. Shapes are excluded and the paste runs as a batch.
                    ClipboardData2 data = new ClipboardData2(0,
                            CopyTypeUtil.getCopyType(sheet, new CellRange[] {targetEmpty}));
                    data.put(ClipboardData2.KEY_BOOK, sheet.getBook());
                    data.put(ClipboardData2.KEY_SHEET, sheet);
                    data.put(ClipboardData2.KEY_RANGES, new CellRange[]{
                            targetEmpty.copy()
                    });
                    data.range = targetRange;
                    PasteData option = new PasteData(false);
                    option.put("book", sheet.getBook());
                    option.put("sheet", sheet);
                    option.put("exceptShapes", new Object());
                    if (this.isMergePaste) {
                        option.put("mergePaste", Boolean.TRUE);
                    }
                    option.put("ranges", new CellRange[]{
                            targetRange.getCellRange().copy()
                    });
                    option.setBatch(true);
                    CellCutPaste command = new CellCutPaste(
                            (activity), data);
                    command.paste(option);
                    // Runs once per target, but each call covers every selected range.
                    this.restoreHyperlinks();
                }
                // Rules and selection are restored once, after every target is back.
                this.undoRules();
                this.onPasteUndo();
            }
        } catch (Exception e) {
            TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    public final void setRemovedShapes(List removedShapes) {
        this.removedShapes = removedShapes;
    }

    public final void setMergePaste(boolean mergePaste) {
        this.isMergePaste = mergePaste;
    }

    public final void setTargetInvalidMergedRanges(CellRange[] targetInvalidMergedRanges) {
        this.targetInvalidMergedRanges = targetInvalidMergedRanges;
    }

    @Override
    public final void redo() {
        super.redo();
        CellRange[] ranges = this.selection.getRanges();
        CalcSheet sheet = this.getSheet();
        // Only the first target range is clipped against the first source range.
        CellRange targetRange = ranges[0];
        CellRange clipRange = this.clipRange(this.srcRanges[0], targetRange);
        // Merge pastes and paste-special pastes leave the clipped range unset.
        if (!this.isMergePaste) {
            if (this.pasteSpecial == null) {
                sheet.setClippedRange(targetRange, clipRange);    
            }
        }
        this.notifyCopy(this.method, this.srcSheet, this.srcRanges);
        sheet = this.getSheet();
        ranges = this.selection.getRanges();
        // The source is the clone held by the superclass, with book, sheet and ranges taken from
        // srcSheet; the targets are every selected range.
        CellRange srcRange = this.clonedSrcRange.getCellRange();
        ClipboardData2 data = new ClipboardData2(0,
                CopyTypeUtil.getCopyType(sheet, new CellRange[] {srcRange}));
        data.put(ClipboardData2.KEY_BOOK, this.srcSheet.getBook());
        data.put(ClipboardData2.KEY_SHEET, this.srcSheet);
        data.put(ClipboardData2.KEY_RANGES, this.srcRanges);
        data.range = this.clonedSrcRange;
        PasteData option = new PasteData(false);
        option.put("book", sheet.getBook());
        option.put("sheet", sheet);
        option.put("exceptShapes", new Object());
        option.put("ranges", RangeUtil.toSelection(ranges));
        // A fresh PasteOption with the same mode, values, formats and formulas is passed, so the
        // command never gets the stored pasteSpecial object itself.
        if (this.pasteSpecial != null) {
            PasteOption temp = this.pasteSpecial;
            PasteOption psOption = new PasteOption();
            psOption.mode = temp.mode;
            psOption.values = temp.values;
            psOption.formats = temp.formats;
            psOption.formulas = temp.formulas;
            option.put("pasteSpecial", psOption);
        }
        CellCutPaste command = new CellCutPaste(
                (activity), data);
        command.paste(option);
        // Rules go back before restoreSelections, which ends by restoring selection and scroll.
        this.redoRules();
        this.restoreSelections();
    }

    public final void setCrossContainedMergedRanges(CellRange[] corssContainedMergedRanges) {
        this.corssContainedMergedRanges = corssContainedMergedRanges;
    }

    public final void setCrossIntersectedMergedRanges(CellRange[] corssIntersectedMergedRanges) {
        this.corssIntersectedMergedRanges = corssIntersectedMergedRanges;
    }

    /**
     * Called at the end of undo. It refreshes column blocks for the rows of source and target and
     * brings back the selection and scroll. The book's active cell then follows the sheet's, and
     * restoreSheetState runs once more so the saved selection and viewport are the last applied.
     */
    @Override
    protected final void onPasteUndo() {
        CellRange[] ranges = this.selection.getRanges();
        CalcSheet sheet = this.getSheet();
        CellRange bounds = RangeUtil.boundingRange(this.srcRanges);
        this.srcSheet
                .refreshColumnBlocks(bounds.getFirstRow(),
                        bounds.getLastRow());
        bounds = RangeUtil.boundingRange(ranges);
        sheet
                .refreshColumnBlocks(bounds.getFirstRow(),
                        bounds.getLastRow());
        sheet.setSelection(RangeUtil.toSelection(ranges));
        this.restoreSheetState();
        if (this.clearCopyState) {
            this.activity.clearCopyBuffer();
        }
        sheet.getBook().updateActiveCell(sheet.getActiveCell());
        this.restoreSheetState();
    }

     /**
      * Returns the field itself, so changes made by the caller alter this edit's source ranges.
      */
     public final CellRange[] getSrcRanges()
    {
    	return srcRanges;
    }


}
