/*
 * Shared base for the actions that delete rows, columns or cell blocks, chosen by the editMode
 * byte. toTargetRange widens a selection into the area the edit disturbs. applyToRange deletes
 * cells and header lines, then passes the region after the deletion to shiftCells, which repairs
 * conditional format targets. All sheet edits of one call are bound into a single undoable update,
 * with shapes and hyperlinks captured before and after for undo and redo. The remaining overrides
 * answer fixed policy questions from ShiftCellsAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.RowGroup;
import com.tf.calc.doc.SheetView;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.UndoableSheet;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CFRemoveRulesUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.RuleIndexUndo;
import com.tf.thinkdroid.calc.edit.undo.RuleTargetUndo;
import com.tf.thinkdroid.calc.edit.undo.UndoBinder;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class InsertDeleteAction extends ShiftCellsAction {

    public InsertDeleteAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    // modes: 4 = whole rows, 5 = whole columns, 6 = cells below, other = cells to the right
    @Override
    protected final CellRange toTargetRange(CellRange selection) {
        // Example for a selection of rows 3-5, columns 2-4: mode 4 gives rows 3 to the maximum
        // over all columns, and mode 6 gives rows 3 to the maximum in columns 2-4. The default
        // gives rows 3-5 from column 2 to the last column.
        CellRange baseArea;
        switch (editMode) {
        case 4:
            baseArea = new CellRange(selection.getFirstRow(), 0, sheet.getMaxRow(), sheet.getMaxColumn());
            break;
        case 5:
            baseArea = new CellRange(0, selection.getFirstColumn(), sheet.getMaxRow(), sheet.getMaxColumn());
            break;
        case 6:
            baseArea = new CellRange(selection.getFirstRow(), selection.getFirstColumn(), sheet.getMaxRow(), selection.getLastColumn());
            break;
        default:
            baseArea = new CellRange(selection.getFirstRow(), selection.getFirstColumn(), selection.getLastRow(), sheet.getMaxColumn());
            break;
        }
        return baseArea;
    }
    
    @Override
    protected final boolean isCompatible(RowGroup rowGroup, CellRange base, CellRange baseArea) {
        // The result is true either way. The coverage test, a base range's columns lying inside
        // baseArea with baseArea starting at its first row, only decides whether groups and the
        // auto filter are cleared and the auto filter item's title reset.
        if (baseArea.coversColumns(base.getFirstColumn(), base.getLastColumn()) && baseArea.startsAtRow(base.getFirstRow())) {
            // 그룹 데이터를 모두 삭제한다.
            rowGroup.clearGroups();
            
            // 자동필터 데이터를 모두 삭제한다.
            sheet.setAutoFilter((com.tf.cvcalc.doc.AutoFilter) null);
            CalcEditorActivity activity = getEditorActivity();
            getEditorActivity().getActionbarManager().setItemTitle(((AutoFilterAction)activity.getAction(R.id.calc_edit_auto_filter)).getActionID(),
                    activity.getResources().getString(R.string.calc_edit_auto_filter_06fa));

            return true;
        }
        return true;
    }

    @Override
    protected final boolean isRangeBased() {
        return true;
    }

    @Override
    protected final boolean canApply(CellRange2 selection) {
        return false;
    }

    @Override
    protected final boolean isCheckRequired() {
        return false;
    }

    @Override
    protected final boolean isSelectionEmpty() {
        // True only for whole-row and whole-column deletion (modes 4 and 5).
        return editMode == 4 || editMode == 5;
    }

    @Override
    protected final boolean prepareEdit() {
        // True for whole rows (4) and cells shifted up (6); whole columns and cells shifted left
        // give false.
        return editMode == 4 || editMode == 6;
    }

    /*
     * Moves the conditional format targets out of the edited area and records the changes for undo.
     */
    private void shiftCells(byte type, int count, CellRange baseArea, CellRange clearArea, ConditionalRuleList ruleList, InsDelUndoEdit undoEdit) {
        // applyToRange passes the removed selection as baseArea and the region after it as
        // clearArea. ruleLimit holds only baseArea, for
        // use in the subtractions below.
        AutofitTarget ruleLimit = new AutofitTarget();
        ruleLimit.add(baseArea);

        // Rules are only collected here and removed after the loop, so the index i into ruleList
        // stays valid while the targets are walked.
        ArrayList toDeleteList = new ArrayList();
        ArrayList modifiedRules = new ArrayList();
        ArrayList movedRules = new ArrayList();

        for (int i = 0; i < ruleList.size(); i++){
            AutofitTarget presentRuleTarget = ruleList.getTarget(i);
            if (presentRuleTarget.intersects(baseArea)) {
                AutofitTarget newRuleTarget = new AutofitTarget();
                // Inside a target that touches baseArea, ranges wholly inside it are dropped.
                // Ranges that only partly overlap lose the overlapping part, unless they span
                // baseArea across the shift direction and reach into clearArea; then they are kept
                // whole, for shiftReferences to shorten. Ranges that do not overlap are kept.
                for (int k = 0; k < presentRuleTarget.size(); k++) {
                    CellRange target = presentRuleTarget.get(k);
                    if (!baseArea.contains(target)) {
                        if (baseArea.intersects(target)) {
                            if(isShiftingRows(type)) {
                                if(!target.coversRowsOf(baseArea) || !target.intersects(clearArea)) {
                                    RangeUtil.subtract(target, ruleLimit, newRuleTarget);
                                } else {
                                    newRuleTarget.add(target);
                                }
                            } else {
                                if(!target.coversColumnsOf(baseArea) || !target.intersects(clearArea)) {
                                    RangeUtil.subtract(target, ruleLimit, newRuleTarget);
                                } else {
                                    newRuleTarget.add(target);
                                }
                            }
                        } else {
                            newRuleTarget.add(target);
                        }
                    }
                }

                // An empty new target means no part of the old one survives, so all rules on it
                // are queued for deletion.
                if (newRuleTarget.size() == 0) {
                    toDeleteList.addAll(ruleList.getRules(i));
                } else {

                    int targetIndex = -1;
                    if (ruleList.targets == null) {
                        targetIndex = - 1;
                    } else {
                        // indexOf relies on the targets list's equality test. When the shrunk
                        // target equals an existing target, the rules are pointed at that index
                        // rather than replacing target i, and RuleIndexUndo keeps i, the new index
                        // and the rules.
                        targetIndex = ruleList.targets.indexOf(newRuleTarget);
                    }

                    if (targetIndex == -1) {
                        // Otherwise target i is replaced in place, and the previous target is kept
                        // for undo.
                        movedRules.add(new RuleTargetUndo(i, presentRuleTarget));
                        ruleList.setTarget(i, newRuleTarget);
                    } else {
                        List ruleObtList = ruleList.getRules(i);
                        for (Iterator iter = ruleObtList.iterator(); iter.hasNext(); ) {
                            ((ConditionalRule) iter.next()).targetIndex = targetIndex;
                        }
                        modifiedRules.add(new RuleIndexUndo(i, targetIndex,
                                ruleObtList));
                    }
                }
            }
        }

        // Empty change lists become null, so the undo edit receives null when nothing was modified
        // or moved.
        if (modifiedRules.size() > 0) {
            modifiedRules.trimToSize();
        } else {
            modifiedRules = null;
        }

        if (movedRules.size() > 0) {
            movedRules.trimToSize();
        } else {
            movedRules = null;
        }

        undoEdit.setDeleteRuleModifyInfos(modifiedRules);
        undoEdit.setMovedTargets(movedRules);

        // The collected rules go with their cells; undo puts them back.
        if (toDeleteList.size() > 0) {
            for (int i = 0; i < toDeleteList.size(); i++) {
                ruleList.remove((ConditionalRule) toDeleteList.get(i));
            }
            undoEdits.addEdit(new CFRemoveRulesUndoEdit(sheet, toDeleteList, null));
        }

        // count arrives negative from applyToRange; for example, it is -3 after deleting three
        // rows. clearArea is the region that moves into the gap.
        shiftReferences(type, count, clearArea, ruleList, undoEdit);
    }

    @Override
    protected final void applyToRange(CellRange selection) {
        InsDelUndoEdit modPairs = createUndoEdit(selection);
        CellRange baseArea; 
        
        // Shapes in the selection are found before any deletion, so their state can be captured
        // for undo now and for redo after the edit.
        List clearObjList = sheet.findShapesInArea(selection, editMode);
        
        UndoableSheet cvSheet = sheet.getUndoableSheet();
        // Edits posted to this UndoableEditSupport between beginUpdate and endUpdate are gathered
        // into one compound edit and passed to undoEdits at endUpdate. The UndoBinder ties it to
        // the sheet for the length of this call.
        javax.swing.undo.UndoableEditSupport undo = new javax.swing.undo.UndoableEditSupport();
        undo.addUndoableEditListener((javax.swing.event.UndoableEditListener)undoEdits);
        UndoBinder undoBinder = new UndoBinder(cvSheet, undo);
        cvSheet.addUndoBinder(undoBinder);

        undo.beginUpdate();

        modPairs.captureUndoShapes(clearObjList);

        modPairs.setUndoHyperlinkManager(sheet.getHyperlinks());
        ConditionalRuleList ruleList = sheet.getConditionalRules();
        
        switch (editMode) {
        case 4:
            sheet.deleteRows(selection.getFirstRow(), selection.getRowCount());

            SheetView sheetView = sheet.getRowHeader();

            if (sheetView != null) {
                sheetView.removeLines(selection.getFirstRow() + 1, selection.getLastRow() + 1);
            }

            // Example: deleting rows 3-5 gives a count of 3, and the region from row 6 to the
            // maximum is passed with -3. When the selection already ends at the last row, nothing
            // lies below it and conditional formats are not shifted.
            int shiftDownCnt = selection.getRowCount();
            if (selection.getLastRow() < model.getMaxRow()) {
                baseArea = new CellRange(selection.getLastRow() + 1, 0, model.getMaxRow(), model.getMaxColumn());
                shiftCells(editMode, -shiftDownCnt, selection, baseArea, ruleList, modPairs);
            }
            break;
        case 5:
            sheet.deleteColumns(selection.getFirstColumn(), selection.getColumnCount());

            SheetView sheetViewC = sheet.getColumnHeader();
            if (sheetViewC != null) {
                sheetViewC.removeLines(selection.getFirstColumn() + 1, selection.getLastColumn() + 1);
            }

            // Columns follow the same pattern: the columns after the selection, up to the last
            // one, form the region passed with a negative column count.
            int hsiftRightCnt = selection.getColumnCount();
            if (selection.getLastColumn() < model.getMaxColumn()) {
                baseArea = new CellRange(0, selection.getLastColumn() + 1, model.getMaxRow(), model.getMaxColumn());
                shiftCells(editMode, -hsiftRightCnt, selection, baseArea, ruleList, modPairs);
            }
            break;
        case 6:
            sheet.deleteCells(selection, true);
            // Cells shifted up only move within the selection's columns, so the region below spans
            // just those columns.
            int rowCnt = selection.getRowCount();
            if (selection.getLastRow() < model.getMaxRow()) {
                baseArea = new CellRange(selection.getLastRow() + 1, selection.getFirstColumn(), model.getMaxRow(), selection.getLastColumn());
                shiftCells(editMode, -rowCnt, selection, baseArea, ruleList, modPairs);
            }
            break;
        default:
            sheet.deleteCells(selection, false);
            // Cells shifted left only move within the selection's rows, so the region to the right
            // spans just those rows.
            int clmnCnt = selection.getColumnCount();
            if (selection.getLastColumn() < model.getMaxColumn()) {
                baseArea = new CellRange(selection.getFirstRow(), selection.getLastColumn() + 1, selection.getLastRow(), model.getMaxColumn());
                shiftCells(editMode, -clmnCnt, selection, baseArea, ruleList, modPairs);
            }
            break;
        }

        // The binder is removed only after endUpdate, so every edit from the switch above is in
        // the compound before the sheet is detached from it.
        undo.endUpdate();
        undoEdits.addEdit(modPairs);
        cvSheet.removeUndoBinder(undoBinder);

        // The same shape list is captured again after the deletion, so modPairs holds those shapes
        // as they were before and after the edit.
        modPairs.captureRedoShapes(clearObjList);
        modPairs.setRedoHyperlinkManager(sheet.getHyperlinks());
    }
}
