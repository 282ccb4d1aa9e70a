package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.OutlineGroup;
import com.tf.calc.doc.RowGroup;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.formula.calculation.CalcGraph;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.HyperlinkManager;
import com.tf.cvcalc.doc.OutlineInfo;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeSelection;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.PasteExecutor;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData;
import com.tf.thinkdroid.calc.edit.ccp.CopyOptions;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Reverses and reapplies a structural change on one sheet, chosen by type as b() applies it: 0
 * insert rows, 1 insert columns, 2 insert cells shifting down, 3 insert cells shifting right, 4
 * delete rows, 5 delete columns, 6 delete cells shifting up, 7 or any other value delete cells
 * shifting left. Shape bounds, hyperlinks and conditional-format rules captured through the
 * setters are restored alongside.
 */
public class InsDelUndoEdit extends SheetUndoEdit {

    protected ClonedRange deletedClonedRange;
    private ClonedRange pastedClonedRange;
    private AbstractUndoableEdit pasteUndoEdit;

    protected RangeSelection sel;
    protected byte type;
    private Map undoShapeMap;
    private Map redoShapeMap;
    private boolean isCopy;
    private HyperlinkManager undoHlinkMgr;
    private CommentManager undoCommentMgr;
    private HyperlinkManager redoHlinkMgr;
    private ShapeRange undoCOmmentShapelist;

    private List beforeRuleBoundsModifyInfos = null;
    private List afterRuleBoundsModifyInfos = null;
    private List beforeDeleteRuleBoundsModifyInfos;
    private List afterDeleteRuleBoundsModifyInfos;
    private OutlineInfo outlineResult[];

    private ArrayList deleteRuleModifyInfos;

    ListRestoreEdit feRecovery;

    /**
     * Must run while the range still holds its content: for delete types the range is cloned here,
     * so building the edit after the delete would clone the shifted cells instead.
     */
    public InsDelUndoEdit(CalcEditorActivity activity, CalcSheet sheet, byte type, CellRange range, boolean isCopy, List refCells) {
        super("", activity, sheet, new RangeSelection(range));

        this.feRecovery = new ListRestoreEdit((CalcWorkbook) sheet.getWorkbook(), refCells);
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
                shapeMap.put(s, b.toShapeBounds());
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
    	return selection.getRange(0);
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
				sheet.removeRows(range.getFirstRow(), range.getLastRow(), true);
				OutlineGroup outlineRows = (OutlineGroup)sheet.getOutlineRows();
		        if (outlineRows != null) {
		        	outlineRows.removeLines(range.getFirstRow() + 1, range.getLastRow() + 1);
		        }
				break;
			case 1:
				sheet.removeColumns(range.getFirstCol(), range.getLastCol(), true);
				OutlineGroup outlineCols = (OutlineGroup)sheet.getOutlineColumns();
		        if (outlineCols != null) {
		            outlineCols.removeLines(range.getFirstCol() + 1, range.getLastCol() + 1);
		        }
				break;
			case 2:
				sheet.removeCellsShiftUp(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol(), true);
				break;
			case 4:
				sheet.insertRows(range.getFirstRow(), range.getLastRow(), false, true);
				if(outlineResult != null) {
					OutlineGroup oRows = (OutlineGroup) sheet.getOutlineRows();
					oRows.applyOutline(outlineResult[1]);
					oRows.insertLines(range.getFirstRow() + 1, range.getLastRow() + 1);
					oRows.updateLevel(outlineResult[0].getLevel());
				}
				break;
			case 5:
				sheet.insertColumns((short) range.getFirstCol(), (short) range.getLastCol(), false, true);
				if (outlineResult != null) {
					OutlineGroup oCols = (OutlineGroup) sheet.getOutlineColumns();
					oCols.applyOutline(outlineResult[1]);
					oCols.insertLines(range.getFirstCol() + 1, range.getLastCol() + 1);
					oCols.updateLevel(outlineResult[0].getLevel());
				}
				break;
			case 6:
				sheet.insertCellsShiftDown(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol(), false, true);
				break;
			case 7:
				sheet.insertCellsShiftRight(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol(), false, true);
				break;
			default:
				sheet.removeCellsShiftLeft(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol(), true);
			}

            // Only delete types reinsert their cells above. The clone taken at construction is
            // then pasted back into the same place.
            if(isDeleteType(type)) {
            	// Paste the removed content back into its original range.
            	CellRange srcRange = deletedClonedRange.range.copy();
            	
            	CalcSheet srcSheet = sheet;

            	// Tested from the widest shape down, so a whole-sheet range is classed as such
            	// before the column or row tests can claim it.
            	int ptype;
            	if (srcRange.isFullSheet((SsBookContext)sheet)) {
            		ptype = 1;
            	} else if (srcRange.isFullColumns((SsBookContext)sheet)) {
            		ptype = 5;
            	} else if (srcRange.isFullRows((SsBookContext)sheet)) {
            		ptype = 3;
            	} else {
            		ptype = 8;
            	} 
            	
            	ClipboardData data = new ClipboardData(0, ptype);
            	data.put(2130706433, srcSheet.getWorkbook());
            	data.put(2130706434, srcSheet);
            	data.put(2130706435, new CellRange[]{srcRange});
            	data.range = deletedClonedRange;
            	
        		CopyOptions opts = new CopyOptions(false);
        		opts.put("sheet", srcSheet);
        		opts.put("ranges", new CellRange[]{srcRange.copy()});
        		
                PasteExecutor pastExe = new PasteExecutor(getActivity(), data);
                pastExe.execute(opts);
			}
        } catch (Exception ex) {
            TFLog.logInfo(Category.CALC, ex.getMessage(), ex);
        }

        if (pasteUndoEdit != null && !isCopy) {

            CellRange[] ranges;
            if (pasteUndoEdit instanceof SelectionPasteUndoEdit) {
                ranges = ((SelectionPasteUndoEdit) pasteUndoEdit).getSrcRanges();
            } else {
                ranges = ((SelectionCutPasteUndoEdit) pasteUndoEdit).getSourceRanges();
            }
            CellRange pasted = ranges[0];

            if (type == 0 || type == 2) {
                if (range.overlapsColumns(pasted) && range.getFirstRow() < pasted.getFirstRow()) {
                    pasted.setRows(pasted.getFirstRow() - range.getRowCount(), pasted.getLastRow() - range.getRowCount());
                }
            } else {
                if (range.overlapsRows(pasted) && range.getFirstCol() < pasted.getFirstCol()) {
                    pasted.setColumns(pasted.getFirstCol() - range.getColCount(), pasted.getLastCol() - range.getColCount());
                }
            }
        }
        
        // Runs after the rows, columns and cells are back in their pre-edit layout, which the
        // cells recorded at construction refer to.
        feRecovery.restore();

        try {
            CalcGraph calcGraph = sheet.getCalcGraph();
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
            calcGraph.recalculate(range, sheet, calcGraphType, true);
        } catch (CircularRefException ex) {
            TFLog.logInfo(Category.CALC, ex.getMessage(), ex);
        }

        // Only types 0 and 4 add or drop the range in the row groups. Every other type resizes,
        // and a failure there is swallowed so the rest of the restore still runs.
        RowGroup rowGroups = (RowGroup) sheet.getRowGroup();

        if (rowGroups != null) {
            if (type == 0) {
                rowGroups.insertRange(range);
            } else if (type == 4) {
                rowGroups.removeRange(range);
            } else {
                try {
                    rowGroups.resizeRange(range);
                } catch (Exception ex) {
                    // ignored
                }
            }
        }

        // Even an empty map, from a null or empty capture list, fires the selection update event.
        if (undoShapeMap != null) {
            Iterator i = undoShapeMap.keySet().iterator();
            while (i.hasNext()) {
                IShape s = (IShape) i.next();
                ShapeBounds sb = (ShapeBounds) undoShapeMap.get(s);
                s.setBounds(new BoundsShape(sb));
                sheet.getDrawingContainer().getSelectionModel().setSelected(false);
            }
            CalcEditorActivity activity = getActivity();
            CVMutableEvent event = CVMutableEvent.create(this, "shapeSelectionUpdate", null, null);
            activity.fireEvent(event);
        }

        if (undoCommentMgr != null) {
            CommentManager sheetCommMgr = sheet.getCommentManager();
            CommentManager commMgr = undoCommentMgr;

            if (commMgr != null && commMgr.getCount() > 0) {
                Iterator it = commMgr.iterator();

                for (; it.hasNext();) {
                    CalcCell rowInfo = (CalcCell) it.next();
                    CalcCell calcCell = sheetCommMgr.getComment(rowInfo.row, rowInfo.col);

                    if (calcCell != null) {
                        sheetCommMgr.removeComment(calcCell);
                    }
                    sheetCommMgr.addComment(rowInfo, true);
                }
            }
        }
        // The sheet gets the result of copy(), not the stored manager itself.
        if (undoHlinkMgr != null) {
            sheet.hyperlinkManager = undoHlinkMgr.copy();
        }

        if (beforeRuleBoundsModifyInfos != null) {
            // Save the current rule bounds.
            ConditionalRuleList ruleList = sheet.getRuleList();
            
            // The after-state is read from the sheet only on the first a(), before the loop below
            // overwrites it. Later a() calls reuse that first capture, and b() has nothing to
            // apply until a() has run once.
            if (afterRuleBoundsModifyInfos == null) {
                afterRuleBoundsModifyInfos = new ArrayList(beforeRuleBoundsModifyInfos.size());
                for (int i = 0; i < beforeRuleBoundsModifyInfos.size(); i++) {
                    RuleBoundsInfo info = (RuleBoundsInfo) beforeRuleBoundsModifyInfos.get(i);
                    afterRuleBoundsModifyInfos.add(new RuleBoundsInfo(info.rule, ruleList.getRuleBounds(info.rule)));
                }
            }

            // Set the origin bounds to CF of ruleList.
            for (int i = 0; i < beforeRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) beforeRuleBoundsModifyInfos.get(i);
                ruleList.setRuleBounds(info.rule, info.bounds);
            }
        }

        if (beforeDeleteRuleBoundsModifyInfos != null) {
            // Save the current rule bounds.
            ConditionalRuleList ruleList = sheet.getRuleList();

            // Same lazy capture as above, for the bounds recorded around a delete. It must precede
            // the restore loop that follows.
            if (afterDeleteRuleBoundsModifyInfos == null) {
                afterDeleteRuleBoundsModifyInfos = new ArrayList(beforeDeleteRuleBoundsModifyInfos.size());
                for (int i = 0; i < beforeDeleteRuleBoundsModifyInfos.size(); i++) {
                    RuleBoundsInfo info = (RuleBoundsInfo) beforeDeleteRuleBoundsModifyInfos.get(i);
                    afterDeleteRuleBoundsModifyInfos.add(new RuleBoundsInfo(info.rule, ruleList.getRuleBounds(info.rule)));
                }
            }

            // Set the origin bounds to CF of ruleList.
            for (int i = 0; i < beforeDeleteRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) beforeDeleteRuleBoundsModifyInfos.get(i);
                ruleList.setRuleBounds(info.rule, info.bounds);
            }
        }

        // Every rule in an entry gets that entry's single oldValue; b() sets newValue the same
        // way.
        if (deleteRuleModifyInfos != null) {
            Iterator i = deleteRuleModifyInfos.iterator();
            
            while (i.hasNext()) {
                RuleModifyInfo info = (RuleModifyInfo) i.next();
                Iterator it = info.rules.iterator();

                while (it.hasNext()) {
                    ConditionalRule r = (ConditionalRule) it.next();
                    r.value = info.oldValue;
                }
            }
        }
    }

    /**
     * Keeps mgr.copy() rather than mgr. mgr must not be null.
     */
    public final void setUndoHyperlinkManager(HyperlinkManager mgr) {
        undoHlinkMgr = mgr.copy();
    }

    public final void setDeleteRuleModifyInfos(ArrayList deleteRuleModifyInfos) {
        this.deleteRuleModifyInfos = deleteRuleModifyInfos;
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
     * Reapplies the change. Unlike a(), a failed structural change aborts with CannotUndoException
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
				sheet.insertRows(range.getFirstRow(), range.getLastRow(), false, false);
				OutlineGroup outlineRows = (OutlineGroup)sheet.getOutlineRows();
		        if (outlineRows != null) {
		        	outlineRows.insertLines(range.getFirstRow() + 1, range.getLastRow() + 1);
		        }
				break;
			case 1:
				sheet.insertColumns((short) range.getFirstCol(), (short) range.getLastCol(), false, false);
				OutlineGroup outlineCols = (OutlineGroup)sheet.getOutlineColumns();
		        if (outlineCols != null) {
		            outlineCols.insertLines(range.getFirstCol() + 1, range.getLastCol() + 1);
		        }
				break;
			case 2:
				sheet.insertCellsShiftDown(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol(), false, false);
				break;
			case 3:
				sheet.insertCellsShiftRight(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol(), false, false);
				break;
			case 4:
				sheet.deleteRows(range.getFirstRow(), range.getLastRow());
				if(outlineResult != null) {
					OutlineGroup oRows = (OutlineGroup) sheet.getOutlineRows();
					oRows.applyOutline(outlineResult[0]);
					oRows.removeLines(range.getFirstRow() + 1, range.getLastRow() + 1);
					oRows.updateOutline(outlineResult[1]);
				}
				break;
			case 5:
				sheet.deleteColumns(range.getFirstCol(), range.getLastCol());
				if (outlineResult != null) {
					OutlineGroup oCols = (OutlineGroup) sheet.getOutlineColumns();
					oCols.applyOutline(outlineResult[0]);
					oCols.removeLines(range.getFirstCol() + 1, range.getLastCol() + 1);
					oCols.updateOutline(outlineResult[1]);
				}
				break;
			case 6:
				sheet.deleteCellsShiftUp(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
				break;
			// Type 7 and any unlisted value end up here.
			default:
				sheet.deleteCellsShiftLeft(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
			}
        } catch (Exception ex) {
            TFLog.logInfo(Category.CALC, ex.getMessage(), ex);
            throw new CannotUndoException();
        }

        if (pasteUndoEdit != null && !isCopy) {

            CellRange[] ranges;
            if (pasteUndoEdit instanceof SelectionPasteUndoEdit) {
                ranges = ((SelectionPasteUndoEdit) pasteUndoEdit).getSrcRanges();
            } else {
                ranges = ((SelectionCutPasteUndoEdit) pasteUndoEdit).getSourceRanges();
            }
            CellRange pasted = ranges[0];

            if (type == 0 || type == 2) {
                if (range.overlapsColumns(pasted) && range.getFirstRow() < pasted.getFirstRow()) {
                    pasted.setRows(pasted.getFirstRow() + range.getRowCount(), pasted.getLastRow() + range.getRowCount());
                }
            } else {
                if (range.overlapsRows(pasted) && range.getFirstCol() < pasted.getFirstCol()) {
                    pasted.setColumns(pasted.getFirstCol() + range.getColCount(), pasted.getLastCol() + range.getColCount());
                }
            }
        }

        if (redoShapeMap != null) {
            Iterator i = redoShapeMap.keySet().iterator();
            while (i.hasNext()) {
                IShape s = (IShape) i.next();
                ShapeBounds sb = (ShapeBounds) redoShapeMap.get(s);
                s.setBounds(new BoundsShape(sb));
            }
        }

        if (redoHlinkMgr != null) {
            sheet.hyperlinkManager = redoHlinkMgr.copy();
        }

        // Restores in the reverse order of a(): rule values first, then delete-related bounds,
        // then the other rule bounds.
        if (deleteRuleModifyInfos != null) {
            Iterator i = deleteRuleModifyInfos.iterator();
            
            while (i.hasNext()) {
                RuleModifyInfo info = (RuleModifyInfo) i.next();
                Iterator it = info.rules.iterator();

                while (it.hasNext()) {
                    ConditionalRule r = (ConditionalRule) it.next();
                    r.value = info.newValue;
                }
            }
        }

        // Stays null until a() has run with the matching before-list set.
        if (afterDeleteRuleBoundsModifyInfos != null) {
            
            // Set the modified bounds to CF of ruleList.
            ConditionalRuleList ruleList = sheet.getRuleList();

            for (int i = 0; i < afterDeleteRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) afterDeleteRuleBoundsModifyInfos.get(i);
                ruleList.setRuleBounds(info.rule, info.bounds);
            }
        }

        if (afterRuleBoundsModifyInfos != null) {
            
            // Set the modified bounds to CF of ruleList.
            ConditionalRuleList ruleList = sheet.getRuleList();

            for (int i = 0; i < afterRuleBoundsModifyInfos.size(); i++) {
                RuleBoundsInfo info = (RuleBoundsInfo) afterRuleBoundsModifyInfos.get(i);
                ruleList.setRuleBounds(info.rule, info.bounds);
            }
        }
    }

    /**
     * Keeps mgr.copy() rather than mgr. mgr must not be null.
     */
    public final void setRedoHyperlinkManager(HyperlinkManager mgr) {
        redoHlinkMgr = mgr.copy();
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
     * by the first a().
     */
    public final void setBeforeRuleBoundsModifyInfos(List beforeRuleBoundsModifyInfos) {
        this.beforeRuleBoundsModifyInfos = beforeRuleBoundsModifyInfos;
    }

    public final void setBeforeDeleteRuleBoundsModifyInfos(List beforeDeleteRuleBoundsModifyInfos) {
        this.beforeDeleteRuleBoundsModifyInfos = beforeDeleteRuleBoundsModifyInfos;
    }

}
