package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Reverses and reapplies a structural change on one sheet, chosen by type as redo() applies it: 0
 * insert rows, 1 insert columns, 2 insert cells shifting down, 3 insert cells shifting right, 4
 * delete rows, 5 delete columns, 6 delete cells shifting up, 7 or any other value delete cells
 * shifting left. Shape bounds, hyperlinks and conditional-format rules captured through the
 * setters are restored alongside.
 */
public class InsDelUndoEdit extends SheetUndoEdit {

    protected ClonedRange deletedClonedRange;
    private ClonedRange pastedClonedRange;
    private AbstractUndoableEdit pasteUndoEdit;

    protected CellRange2 sel;
    protected byte type;
    private Map undoShapeMap;
    private Map redoShapeMap;
    private boolean isCopy;
    private List<Hyperlink> undoHlinkMgr;
    /** The sheet's comments (by cell key, row << 16 | column) to put back on undo. */
    private Map<Long, String> undoCommentMgr;
    private List<Hyperlink> redoHlinkMgr;
    private ShapeRange undoCOmmentShapelist;

    private List beforeRuleBoundsModifyInfos = null;
    private List afterRuleBoundsModifyInfos = null;
    private List beforeDeleteRuleBoundsModifyInfos;
    private List afterDeleteRuleBoundsModifyInfos;

    private ArrayList deleteRuleModifyInfos;

    ListRestoreEdit feRecovery;

    /**
     * Must run while the range still holds its content: for delete types the range is cloned here,
     * so building the edit after the delete would clone the shifted cells instead.
     */
    public InsDelUndoEdit(CalcEditorActivity activity, CalcSheet sheet, byte type, CellRange range, boolean isCopy, List refCells) {
        super("", activity, sheet, new CellRange2(range));

        this.feRecovery = new ListRestoreEdit(sheet.getDocument(), refCells);
        this.type = type;
        this.isCopy = false;

        if (isDeleteType(this.type)) {
            deletedClonedRange = new ClonedRange(sheet, getSelectionRange());
        }
    }

    /**
     * Maps each shape to a snapshot of its bounds. A null or empty list leaves the map empty.
     * Every element must be an IShape whose bounds are a BoundsShape, or the casts throw.
     */
    private static void captureShapeBounds(Map shapeMap, List list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                IShape s = (IShape) list.get(i);
                BoundsShape b = (BoundsShape) s.getBounds();
                shapeMap.put(s, b.getShapeBounds());
            }
        }
    }

    // Types whose removed content is kept for restoring.
    private static boolean isDeleteType(byte type) {
        return type == 4 || type == 5 || type == 7 || type == 6; 
    }
    
    /**
     * Only the first range of the selection is ever used.
     */
    private CellRange getSelectionRange() {
    	return selection.getRangeAt(0);
    }

    /**
     * Applies the inverse of type. The default branch covers type 3, whose cells were inserted
     * shifting right, so they are removed shifting left.
     */
    @Override
    public final void undo() {
        super.undo();

        CalcSheet sheet = this.sheet;
        CellRange range = getSelectionRange();

        try {
        	switch (type) {
			case 0:
				sheet.deleteRows(range.getFirstRow(), range.getRowCount());
				break;
			case 1:
				sheet.deleteColumns(range.getFirstCol(), range.getColCount());
				break;
			case 2:
				sheet.deleteCells(range, true);
				break;
			case 4:
				sheet.insertRows(range.getFirstRow(), range.getRowCount());
				break;
			case 5:
				sheet.insertColumns(range.getFirstCol(), range.getColCount());
				break;
			case 6:
				sheet.insertCells(range, true);
				break;
			case 7:
				sheet.insertCells(range, false);
				break;
			default:
				sheet.deleteCells(range, false);
			}

            // Only delete types reinsert their cells above. The clone taken at construction is
            // then pasted back into the same place.
            if(isDeleteType(type)) {
            	// Put the removed content back into its original range.
            	deletedClonedRange.apply(sheet);
			}
        } catch (Exception ex) {
            TFLog.logInfo(Category.CALC, ex.getMessage(), ex);
        }

        if (pasteUndoEdit != null && !isCopy) {

            CellRange[] ranges = ((SelectionCutPasteUndoEdit) pasteUndoEdit).getSourceRanges();
            CellRange pasted = ranges[0];

            if (type == 0 || type == 2) {
                if (range.intersectsColumns(pasted.getFirstCol(), pasted.getLastCol()) && range.getFirstRow() < pasted.getFirstRow()) {
                    pasted.setRows(pasted.getFirstRow() - range.getRowCount(), pasted.getLastRow() - range.getRowCount());
                }
            } else {
                if (range.intersectsRows(pasted.getFirstRow(), pasted.getLastRow()) && range.getFirstCol() < pasted.getFirstCol()) {
                    pasted.setColumns(pasted.getFirstCol() - range.getColCount(), pasted.getLastCol() - range.getColCount());
                }
            }
        }
        
        // Runs after the rows, columns and cells are back in their pre-edit layout, which the
        // cells recorded at construction refer to.
        feRecovery.restore();

        try {
            Workbook calcGraph = sheet.getBook();
            int calcGraphType;
            // Types that move cells the same way share a recalculation mode: 0/2 (down), 1/3
            // (right), 4/6 (up), 5/7 (left). A circular reference found here is logged and does
            // not stop the restore.
            switch (type) {
            case 0:
            case 2:
            	calcGraphType = 5;
            	break;
            case 1:
            case 3:
            	calcGraphType = 7;
            	break;
            case 4:
            case 6:
            	calcGraphType = 4;
            	break;
            case 5:
            case 7:
            	calcGraphType = 6;
            	break;
            default:
            	calcGraphType = 5;
            	break;
            }
            calcGraph.recalculate();
        } catch (CircularRefException ex) {
            TFLog.logInfo(Category.CALC, ex.getMessage(), ex);
        }

        // The auto filter's range moves with the cells (the sheet's insert and delete move it).

        // Even an empty map, from a null or empty capture list, fires the selection update event.
        if (undoShapeMap != null) {
            Iterator i = undoShapeMap.keySet().iterator();
            while (i.hasNext()) {
                IShape s = (IShape) i.next();
                ShapeBounds sb = (ShapeBounds) undoShapeMap.get(s);
                s.setBounds(new BoundsShape(sheet, sb));
                s.setSelected(false);
            }
            CalcEditorActivity activity = getActivity();
            CVMutableEvent event = CVMutableEvent.create(this, "shapeSelectionUpdate", null, null);
            activity.fireEvent(event);
        }

        if (undoCommentMgr != null) {
            Map<Long, String> commMgr = undoCommentMgr;

            if (commMgr != null && commMgr.size() > 0) {
                Iterator<Map.Entry<Long, String>> it = commMgr.entrySet().iterator();

                for (; it.hasNext();) {
                    Map.Entry<Long, String> rowInfo = it.next();
                    long key = rowInfo.getKey();
                    sheet.setComment((int) (key >> 16), (int) (key & 0xffff), rowInfo.getValue());
                }
            }
        }
        // The sheet gets the result of copy(), not the stored manager itself.
        if (undoHlinkMgr != null) {
            sheet.getHyperlinks().clear();
            sheet.getHyperlinks().addAll(undoHlinkMgr);
        }

        if (beforeRuleBoundsModifyInfos != null) {
            // Save the current rule bounds.
            ConditionalRuleList ruleList = sheet.getConditionalRules();
            
            // The after-state is read from the sheet only on the first undo(), before the loop below
            // overwrites it. Later undo() calls reuse that first capture, and redo() has nothing to
            // apply until undo() has run once.
            if (afterRuleBoundsModifyInfos == null) {
                afterRuleBoundsModifyInfos = new ArrayList(beforeRuleBoundsModifyInfos.size());
                for (int i = 0; i < beforeRuleBoundsModifyInfos.size(); i++) {
                    RuleBoundsInfo info = (RuleBoundsInfo) beforeRuleBoundsModifyInfos.get(i);
                    afterRuleBoundsModifyInfos.add(new RuleBoundsInfo(info.rule, RuleBoundsInfo.boundsOf(info.rule)));
                }
            }

            // Set the origin bounds to CF of ruleList.
            for (int i = 0; i < beforeRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) beforeRuleBoundsModifyInfos.get(i);
                RuleBoundsInfo.setBounds(ruleList, info.rule, info.bounds);
            }
        }

        if (beforeDeleteRuleBoundsModifyInfos != null) {
            // Save the current rule bounds.
            ConditionalRuleList ruleList = sheet.getConditionalRules();

            // Same lazy capture as above, for the bounds recorded around a delete. It must precede
            // the restore loop that follows.
            if (afterDeleteRuleBoundsModifyInfos == null) {
                afterDeleteRuleBoundsModifyInfos = new ArrayList(beforeDeleteRuleBoundsModifyInfos.size());
                for (int i = 0; i < beforeDeleteRuleBoundsModifyInfos.size(); i++) {
                    RuleBoundsInfo info = (RuleBoundsInfo) beforeDeleteRuleBoundsModifyInfos.get(i);
                    afterDeleteRuleBoundsModifyInfos.add(new RuleBoundsInfo(info.rule, RuleBoundsInfo.boundsOf(info.rule)));
                }
            }

            // Set the origin bounds to CF of ruleList.
            for (int i = 0; i < beforeDeleteRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) beforeDeleteRuleBoundsModifyInfos.get(i);
                RuleBoundsInfo.setBounds(ruleList, info.rule, info.bounds);
            }
        }

        // Every rule in an entry gets that entry's single oldValue; redo() sets newValue the same
        // way.
        setRuleIndexes(true);
    }

    /**
     * Keeps mgr.copy() rather than mgr. mgr must not be null.
     */
    public final void setUndoHyperlinkManager(List<Hyperlink> mgr) {
        undoHlinkMgr = new ArrayList<Hyperlink>(mgr);
    }

    public final void setDeleteRuleModifyInfos(ArrayList deleteRuleModifyInfos) {
        this.deleteRuleModifyInfos = deleteRuleModifyInfos;
    }

    /** Gives the rules of each RuleIndexUndo their target index from before (undo) or after the edit. */
    private void setRuleIndexes(boolean before) {
        for (int i = 0; deleteRuleModifyInfos != null && i < deleteRuleModifyInfos.size(); i++) {
            RuleIndexUndo info = (RuleIndexUndo) deleteRuleModifyInfos.get(i);
            for (Object rule : info.rules) {
                ((ConditionalRule) rule).targetIndex = before ? info.oldIndex : info.newIndex;
            }
        }
    }

    /**
     * Keeps the ranges the rules had before the edit moved them (RuleTargetUndo, by the rule's
     * index now), for undo; a rule kept already keeps its first range.
     */
    public final void setMovedTargets(List movedTargets) {
        if (movedTargets == null) {
            return;
        }
        if (beforeRuleBoundsModifyInfos == null) {
            beforeRuleBoundsModifyInfos = new ArrayList();
        }
        ConditionalRuleList rules = sheet.getConditionalRules();
        next: for (Object o : movedTargets) {
            RuleTargetUndo moved = (RuleTargetUndo) o;
            ConditionalRule rule = rules.get(moved.index);
            for (Object kept : beforeRuleBoundsModifyInfos) {
                if (((RuleBoundsInfo) kept).rule == rule) {
                    continue next;
                }
            }
            beforeRuleBoundsModifyInfos.add(new RuleBoundsInfo(rule, moved.bounds));
        }
    }

    /**
     * Only the first call takes effect; later calls are ignored even with a different list.
     */
    public final void captureUndoShapes(List list) {
        if (undoShapeMap == null) {
            undoShapeMap = new HashMap();
            captureShapeBounds(undoShapeMap, list);
        }
    }

    /**
     * Reapplies the change. Unlike undo(), a failed structural change aborts with CannotUndoException
     * before any other state is touched.
     */
    @Override
    public final void redo() {
        super.redo();

        CalcSheet sheet = this.sheet;
        CellRange range = getSelectionRange();

        try {
			switch (type) {
			case 0:
				sheet.insertRows(range.getFirstRow(), range.getRowCount());
				break;
			case 1:
				sheet.insertColumns(range.getFirstCol(), range.getColCount());
				break;
			case 2:
				sheet.insertCells(range, true);
				break;
			case 3:
				sheet.insertCells(range, false);
				break;
			case 4:
				sheet.deleteRows(range.getFirstRow(), range.getRowCount());
				break;
			case 5:
				sheet.deleteColumns(range.getFirstCol(), range.getColCount());
				break;
			case 6:
				sheet.deleteCells(range, true);
				break;
			// Type 7 and any unlisted value end up here.
			default:
				sheet.deleteCells(range, false);
			}
        } catch (Exception ex) {
            TFLog.logInfo(Category.CALC, ex.getMessage(), ex);
            throw new CannotUndoException();
        }

        if (pasteUndoEdit != null && !isCopy) {

            CellRange[] ranges = ((SelectionCutPasteUndoEdit) pasteUndoEdit).getSourceRanges();
            CellRange pasted = ranges[0];

            if (type == 0 || type == 2) {
                if (range.intersectsColumns(pasted.getFirstCol(), pasted.getLastCol()) && range.getFirstRow() < pasted.getFirstRow()) {
                    pasted.setRows(pasted.getFirstRow() + range.getRowCount(), pasted.getLastRow() + range.getRowCount());
                }
            } else {
                if (range.intersectsRows(pasted.getFirstRow(), pasted.getLastRow()) && range.getFirstCol() < pasted.getFirstCol()) {
                    pasted.setColumns(pasted.getFirstCol() + range.getColCount(), pasted.getLastCol() + range.getColCount());
                }
            }
        }

        if (redoShapeMap != null) {
            Iterator i = redoShapeMap.keySet().iterator();
            while (i.hasNext()) {
                IShape s = (IShape) i.next();
                ShapeBounds sb = (ShapeBounds) redoShapeMap.get(s);
                s.setBounds(new BoundsShape(sheet, sb));
            }
        }

        if (redoHlinkMgr != null) {
            sheet.getHyperlinks().clear();
            sheet.getHyperlinks().addAll(redoHlinkMgr);
        }

        // Restores in the reverse order of undo(): rule values first, then delete-related bounds,
        // then the other rule bounds.
        setRuleIndexes(false);

        // Stays null until undo() has run with the matching before-list set.
        if (afterDeleteRuleBoundsModifyInfos != null) {
            
            // Set the modified bounds to CF of ruleList.
            ConditionalRuleList ruleList = sheet.getConditionalRules();

            for (int i = 0; i < afterDeleteRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) afterDeleteRuleBoundsModifyInfos.get(i);
                RuleBoundsInfo.setBounds(ruleList, info.rule, info.bounds);
            }
        }

        if (afterRuleBoundsModifyInfos != null) {
            
            // Set the modified bounds to CF of ruleList.
            ConditionalRuleList ruleList = sheet.getConditionalRules();

            for (int i = 0; i < afterRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) afterRuleBoundsModifyInfos.get(i);
                RuleBoundsInfo.setBounds(ruleList, info.rule, info.bounds);
            }
        }
    }

    /**
     * Keeps mgr.copy() rather than mgr. mgr must not be null.
     */
    public final void setRedoHyperlinkManager(List<Hyperlink> mgr) {
        redoHlinkMgr = new ArrayList<Hyperlink>(mgr);
    }

    /**
     * Only the first call takes effect, as with captureUndoShapes.
     */
    public final void captureRedoShapes(List list) {
        if (redoShapeMap == null) {
            redoShapeMap = new HashMap();
            captureShapeBounds(redoShapeMap, list);
        }
    }

    /**
     * Must hold the bounds from before the change. The matching after-state is read from the sheet
     * by the first undo().
     */
    public final void setBeforeRuleBoundsModifyInfos(List beforeRuleBoundsModifyInfos) {
        this.beforeRuleBoundsModifyInfos = beforeRuleBoundsModifyInfos;
    }

    public final void setBeforeDeleteRuleBoundsModifyInfos(List beforeDeleteRuleBoundsModifyInfos) {
        this.beforeDeleteRuleBoundsModifyInfos = beforeDeleteRuleBoundsModifyInfos;
    }

}
