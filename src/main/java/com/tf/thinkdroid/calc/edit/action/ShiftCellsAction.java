package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;

import com.tf.calc.doc.RowGroup;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdits;
import com.tf.thinkdroid.calc.edit.undo.RuleTargetUndo;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ShiftCellsAction extends CalcEditorAction {
    protected byte editMode;
    protected CalcSheet document;
    protected CalcDocument calcDoc;
    protected InsDelUndoEdits undoEdits;
    /** The sheet, its document and the edit mode under the names the insert and delete commands use. */
    protected CalcSheet sheet;
    protected CalcDocument model;
    protected byte type;

    public ShiftCellsAction(TFActivity activity, int id) {
        super(activity, id);
    }

    /**
     * Shifts references inside one rule formula. A null formula means the rule lacks that operand
     * and is skipped. A rule's formula is read from the top-left cell of its range, so its
     * relative references move with the range and the text stays as it is.
     */
    private void applyFormulas(String tempFormulas, CellRange refRange, int mode, boolean isShiftingRow) {
    }

    /**
     * Even edit modes (0, 2, 4, 6) move rows; odd modes move columns.
     */
    protected static boolean isShiftingRows(byte mode) {
        return (mode == 0
                || mode == 2
                || mode == 4
                || mode == 6);
    }

    /**
     * Expands the selected ranges to whole rows or whole columns, depending on the edit mode.
     */
    CellRange2 extendRanges(CellRange2 selection) {
        byte mode = this.editMode;
        CalcSheet _sheet = this.document;

        CellRange2 resultRanges = selection.copy();

        int maxRow = _sheet.getMaxRow();
        int maxColumn = _sheet.getMaxColumn();

        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange targetRange = resultRanges.getRangeAt(i);

            // Modes 0 and 4 widen each range to full rows, and modes 1 and 5 to full columns.
            // Other modes keep the selection as given.
            switch (mode) {
                case 0:
                case 4:
                    // already spans all columns, then no need to change
                    if (targetRange.getFirstCol() == 0 && targetRange.getLastCol() == maxColumn) {
                        break; // switch
                    }

                    // For example, B3:C5 becomes row 3 to 5 across every column, from 0 to
                    // maxColumn.
                    targetRange.setColumns(0, maxColumn);

                    break;
                case 1:
                case 5:
                    // already spans all rows, then no need to change
                    if (targetRange.getFirstRow() == 0 && targetRange.getLastRow() == maxRow) {
                        break; // switch
                    }

                    targetRange.setRows(0, maxRow);

                    break;
                default:
                    break;
            }
        }

        return resultRanges;
    }

    /**
     * Returns the merged ranges touched by editing the selected ranges.
     *
     * @param selectedRanges
     * @return the merged ranges
     */
    final CellRange[] getTargetRanges(CellRange2 selectedRanges) {
        byte editMode = this.editMode;
        CalcSheet curSheet = this.document;
        CellRange2 newRanges = selectedRanges.copy();

        // In modes 2 and 6 everything below the selection in its columns moves, so merged areas
        // down to the last row are affected too. For example, B3:C4 is checked as B3 down to
        // maxRow. Modes 3 and 7 do the same to the right, up to the last column.
        if (editMode == 2
                || editMode == 6) {
            for (int i = 0; i < newRanges.getRangeCount(); i++) {
                CellRange range = newRanges.getRangeAt(i);
                range.setLastRow(curSheet.getMaxRow());
            }
        } else if (editMode == 3
                || editMode == 7) {
            for (int i = 0; i < newRanges.getRangeCount(); i++) {
                CellRange range = newRanges.getRangeAt(i);
                range.setLastCol(curSheet.getMaxColumn());
            }
        }

        CellRange[] merged = curSheet.getMergedCells().getMergedRanges(newRanges.getBounds());
        // none: the edit needs no question about merged cells
        return merged.length == 0 ? null : merged;
    }

    private CellRange2 getActiveSelection() {
        CalcSheet curSheet = document;
        CellRange2 wholeRanges = curSheet.getSelection();

        // If this sheet has an active filter.
        AutoFilterModel afm = curSheet.getAutoFilter() == null ? null : curSheet.getAutoFilter().model;
        // The visible ranges are used only when the selection covers the whole filter area. That
        // way rows hidden by the filter are not edited. A partly covered filter leaves the
        // selection unchanged.
        if (afm != null && !curSheet.getAutoFilter().getConditions().isEmpty()) {
            CellRange filterArea = afm.getRange();
            // The selection covers the whole filter area.
            if (wholeRanges.contains(filterArea)) {
                return AutoFilterModel.getVisibleRanges(curSheet, wholeRanges);
            }
        }

        return wholeRanges;
    }

    protected final void setMode(byte mode) {
        this.editMode = mode;
    }

    protected final void setType(byte type) {
        this.type = type;
        setMode(type);
    }

    protected final void setSheet(CalcSheet sheet) {
        setDocument(sheet);
    }

    /**
     * Moves conditional-format bounds and their formulas by index rows or columns after an edit at
     * selRange. undoEdit keeps the ranges the rules had before, for undo.
     */
    protected final void shiftReferences(byte mode, int index, CellRange selRange,
                                        ConditionalRuleList adjCondRules, InsDelUndoEdit undoEdit) {

        int sheetIndex = document.getIndex();
        // Scratch list for RangeUtils.subtract. It holds exactly one range during a subtraction
        // and is emptied afterwards, so it can be reused.
        AutofitTarget tempCondRuleBounds = new AutofitTarget();

        ArrayList<RuleTargetUndo> removedRules = new ArrayList<RuleTargetUndo>();
        for (int i = 0; i < adjCondRules.size(); i++) {
            // Go through ranges to adjust.
            AutofitTarget targetBounds = new AutofitTarget(adjCondRules.get(i).range);

            // If target range does not intersect row range then no
            // adjustment is required.
            if (!targetBounds.getBounds().intersects(selRange)) {
                continue;
            }

            AutofitTarget replacingBounds = new AutofitTarget();

            // Adjust this range.
            for (int j = 0; j < targetBounds.getCount(); j++) {
                CellRange bound = targetBounds.getRange(j);

                // If target bound lies after the edited range then move it.
                if (selRange.contains(bound)) {
                    CellRange adjustedTargetBound = bound.clone();
                    if (isShiftingRows(mode)) {
                        adjustedTargetBound.offset(index, 0);
                    } else {
                        adjustedTargetBound.offset(0, index);
                    }
                    replacingBounds.add(adjustedTargetBound);
                } else if (selRange.intersects(bound)) {
                    CellRange adjustedTargetBound = bound.clone();

                    // Whole-row modes (0, 4) stretch the bound's last row by index. Whole-column
                    // modes (1, 5) stretch its last column.
                    if (mode == 0
                            || mode == 4) {
                        adjustedTargetBound.setLastRow(adjustedTargetBound.getLastRow() + index);
                    } else if (mode == 1
                            || mode == 5) {
                        adjustedTargetBound.setLastCol(adjustedTargetBound.getLastCol() + index);
                    } else if (mode == 2
                            || mode == 6) {
                        // If within row range.
                        if (adjustedTargetBound.getFirstCol() >= selRange.getFirstCol() && adjustedTargetBound.getLastCol() <= selRange.getLastCol()) {
                            adjustedTargetBound.setLastRow(adjustedTargetBound.getLastRow() + index);
                        } else {
                            CellRange tempBound = new CellRange();
                            tempBound.setIntersection(selRange, adjustedTargetBound);

                            tempCondRuleBounds.add(tempBound);

                            // Subtract the intersection from the bound.
                            RangeUtil.subtract(adjustedTargetBound, tempCondRuleBounds, replacingBounds);

                            tempBound.offset(index, 0);

                            // Empties the scratch list so the next bound starts from nothing.
                            tempCondRuleBounds.remove(0);

                            adjustedTargetBound = tempBound;
                        }
                    } else {
                        // If within column range.
                        if (adjustedTargetBound.getFirstRow() >= selRange.getFirstRow() && adjustedTargetBound.getLastRow() <= selRange.getLastRow()) {
                            adjustedTargetBound.setLastCol(adjustedTargetBound.getLastCol() + index);
                        } else {
                            CellRange tempBound = new CellRange();

							tempBound.setIntersection(selRange, adjustedTargetBound);

                            tempCondRuleBounds.add(tempBound);

                            // Subtract the intersection from the bound.
                            RangeUtil.subtract(adjustedTargetBound, tempCondRuleBounds, replacingBounds);

                            tempBound.offset(0, index);

                            tempCondRuleBounds.remove(0);

                            adjustedTargetBound = tempBound;
                        }
                    }

                    replacingBounds.add(adjustedTargetBound);
                } else {
                    // Untouched bounds are kept, so the replacement list still covers everything
                    // the rule covered before.
                    replacingBounds.add(bound);
                }
            }

            // Store the undo.
            removedRules.add(new RuleTargetUndo(i, targetBounds));

            // Replace the removed range in the list.
            adjCondRules.get(i).range.set(replacingBounds.getBounds());

            // Adjust the formulas so that the relative references get modified
            // correctly.
            ConditionalRuleList rules = adjCondRules;

            List<ConditionalRule> list = java.util.Collections.singletonList(rules.get(i));
            ConditionalRule rule = null;
            // Relative references in each rule must move with the cells. Otherwise a rule would be
            // evaluated against its old positions.
            for (int j = 0, size =  list.size(); j < size; j++) {
                rule = list.get(j);
                boolean isShiftingRow = ((mode == 0)
                        || (mode == 2)
                        || (mode == 4) || (mode == 6));
                applyFormulas(rule.formula1, selRange, index, isShiftingRow);
                applyFormulas(rule.formula2, selRange, index, isShiftingRow);
            }

        }
        undoEdit.setMovedTargets(removedRules);
    }

    /**
     * Set current document.
     *
     * @param doc
     */
    protected final void setDocument(CalcSheet doc) {
        // calcDoc is always the book of document, so both are set together.
        this.document = doc;
        this.calcDoc = doc.getDocument();
        this.sheet = doc;
        this.model = calcDoc;
    }

    // for changing areas
    /**
     * Converts the selected range to changing range.
     *
     * @param selectRange
     * @return targetRange
     */
    protected abstract CellRange toTargetRange(CellRange selectRange);

    protected abstract void applyToRange(CellRange targetRange);

    protected abstract boolean isRangeBased();

    protected abstract boolean isCompatible(RowGroup targetRange, CellRange range,
            CellRange range2);

    protected abstract boolean canApply(CellRange2 selectRanges);

    protected abstract boolean prepareEdit();

    /**
     * Adjust after edit
     *
     * @param selRange
     */
    protected void adjustAfterEdit(CellRange2 selRange) {
        adjustPanes(selRange);
    }

    /** Moves the split panes after the edit of the ranges; they stay by default. */
    protected void adjustPanes(CellRange2 ranges) {
    }

    /**
     *
     * @param scopeRange
     * @return an InsDelUndoEdit instance of the kind given
     */
    protected final InsDelUndoEdit createUndoEdit(CellRange scopeRange) {
        CalcSheet sheet = this.document;
        int editCode;
        // Maps the edit mode to the engine's update code. 0/2 give 5, 1/3 give 7, 4/6 give 4, and
        // 5/7 give 6; any other mode falls back to 5.
        switch (this.editMode) {
            case 0:
            case 2:
                editCode = 5;
                break;
            case 1:
            case 3:
                editCode = 7;
                break;
            case 4:
            case 6:
                editCode = 4;
                break;
            case 5:
            case 7:
                editCode = 6;
                break;
            default:
                editCode = 5;
                break;
        }
        // The sheet's insert and delete rewrite the formulas that refer to the moved cells
        // themselves, so the undo record keeps no formula updates of its own.
        List<Object> infos = new ArrayList<Object>();

        CellRange targetRange = scopeRange;
        return new InsDelUndoEdit(this.getEditorActivity(), document, editMode, targetRange.clone(),
                false, infos);
    }

    protected abstract boolean isCheckRequired();

    protected abstract boolean isSelectionEmpty();

    protected final void runAsync() {
        CellRange2 activeSelection = this.getActiveSelection();
        AutoFilterModel targetRange = this.document.getAutoFilter() == null ? null : this.document.getAutoFilter().model;
        // When the sheet has an auto filter, a popup message is shown and each selected range is
        // passed to isCompatible before the edit starts.
        if (targetRange != null) {
            String msg = getEditorActivity().getResources().getString(R.string.calc_edit_auto_filter_06fa);
            this.getEditorActivity().getSPopupView().setItemLabel(R.id.calc_edit_auto_filter, msg);
            this.getEditorActivity().getSPopupView().refresh();

            CellRange range = targetRange.getRange();
            for (int i = 0; i < activeSelection.getRangeCount(); i++) {
                isCompatible(targetRange, range, activeSelection.getRangeAt(i));
            }
        }

        // The edit itself runs through ApplyRangeTask, which may first ask before merged cells are
        // unmerged.
        new ApplyRangeTask(this).execute(new CellRange2[]{ activeSelection });
    }

    protected final void execute() throws CircularRefException {
        runAsync();
    }

    final void execute2() {
        CellRange2 insertRanges = this.extendRanges(this.getActiveSelection());
        MergedCellTable mmi = this.document.getMergedCells();

        // Range-based actions check the selection itself as well as the target range.
        boolean rangeBased = isRangeBased();
        for (int i = 0; i < insertRanges.getRangeCount(); i++) {
            if (rangeBased) {
                java.util.List<CellRange> result = mmi.findIntersecting(insertRanges.getRangeAt(i));
                // The range cuts through a merged area: it intersects more merged areas than it
                // fully contains. The whole edit is refused with a toast, before anything is
                // changed.
                if (result.size() > 0 && result.size() != mmi.findContained(insertRanges.getRangeAt(i)).size()) {
                    CalcEditorActivity activity = this.getEditorActivity();
                    activity.showToast(activity.getString(R.string.calc_edit_cannot_merge));
                    return;
                }
            }
            CellRange range = this.toTargetRange(insertRanges.getRangeAt(i));
            java.util.List<CellRange> result = mmi.findIntersecting(range);
            if (result.size() > 0 && result.size() != mmi.findContained(range).size()) {
                CalcEditorActivity activity = this.getEditorActivity();
                activity.showToast(activity.getString(R.string.calc_edit_cannot_merge));
                return;
            }
        }

        // The edit runs only on a non-empty selection, and only when no check is required or
        // canApply returns false.
        if (insertRanges.getRangeCount() > 0 && (!this.isCheckRequired() || !this.canApply(insertRanges))) {
            try {
                CalcEditorActivity activity = getEditorActivity();
                EditorBookView bridge = activity.getEditorBookView();
                CellRange2 uActiveSelection = getActiveSelection();

                bridge.beginUndoGroup();

                undoEdits = new InsDelUndoEdits(activity, document, editMode, uActiveSelection,
                        insertRanges, this.getTargetRanges(insertRanges), false);
                // the commands move the conditional formats themselves (shiftReferences)
                document.setRulesMoving(false);

                // several ranges are applied one by one in sorted order
                if (insertRanges.getRangeCount() > 1) {
                    // True for the row modes 0, 2, 4 and 6, which sort by last row; the column
                    // modes sort by last column.
                    boolean ascending = editMode != 1
                            && editMode != 5
                            && editMode != 3
                            && editMode != 7;

                    CellRange[] ranges = insertRanges.getRanges();
                    ArrayList<CellRange> arrayList = new ArrayList<CellRange>();
                    for (int i = 0; i < ranges.length; i++) {
                        arrayList.add(ranges[i]);
                    }
                    // Ranges are applied largest coordinate first. Each shift moves only cells
                    // after the edited range, so the ranges still waiting keep their coordinates.
                    Collections.sort(arrayList, new CellOrderComparator(ascending));
                    // sort order by descending
                    CellRange[] sortedRanges = new CellRange[ranges.length];
                    for (int i = 0; i < sortedRanges.length; i++) {
                        sortedRanges[i] = arrayList.get(i);
                    }

                    for (int i = 0; i < sortedRanges.length; i++) {
                        applyToRange(sortedRanges[i]);
                    }
                } else {
                    applyToRange(insertRanges.getRangeAt(0));
                }

                prepareEdit();

                adjustAfterEdit(insertRanges);

                // The composite undo is closed before it is handed to the view's undo stack.
                undoEdits.end();

                bridge.addEdit(undoEdits);

                bridge.commitUndoGroup();

                showEditDialog();
            } catch (CircularRefException ce) {
                Log.w("Calcdroid", "insert exception");
                EditorBookView bridge = getEditorActivity().getEditorBookView();
                undoEdits.end();
                bridge.addEdit(undoEdits);
                bridge.commitUndoGroup();
            } finally {
                document.setRulesMoving(true);
            }
        }
    }
}
