package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.Hyperlink;
import java.beans.PropertyChangeEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.view.ShapeSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Undoes and redoes a cut-paste of a selection. Undo moves target contents back to the source,
 * then restores hyperlinks, conditional rules, merges, array formulas and references on both
 * sheets.
 */
public class SelectionCutPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {
	
	public List srcHlinkList;
	public List targetHlinkList;
	
	/** The removed shapes (on the source sheet), then the ones the paste added (on the target sheet). */
	private List removedShapes;
	
	
	/**
	 * 타겟 영역에 병합이 되어 있고 소스 영역이 병합이 되어있지 않은 경우 타겟영역의 병합상태를 복원한다.
	 * 또는 cross-contained된 상태인 경우도 이 변수에 해당 범위가 지정된다. 
	 **/
	private CellRange[] crossContainedMergedRanges;
	
	/**
	 * 타겟 영역에만 포함된 병합영역 정보.
	 * */
	private CellRange[] crashedTargetMergedRanges;
	
	/** The source and target as the cut-paste left them, taken at the first undo for redo. */
	private ClonedRange postSrcRange;
	private ClonedRange postTargetRange;
	
	/* for recovery Conditional Rule */
	private ArrayList srcBeforeRules;
	private ArrayList srcAfterRules;
	private ArrayList targetBeforeRules; 
	private ArrayList targetAfterRules;
	private CFRemoveRulesUndoEdit cfClearUndoEdit = null;		
	
	private HashMap cutGroups;
	private ListRestoreEdit feRecovery;
	
	/** The ranges selected once the paste is undone and once it is made again (null: left as is). */
	private CellRange[] undoRanges;
	private CellRange[] redoRanges;
	
	protected int srcActiveRow; 
	protected int srcActiveCol;
	
	/** source sheet */
	protected CalcSheet srcSheet;
	/** source sheet의 selected 영역 */
	protected CellRange srcRange;
	/** target영역 selected-range가 아닌 paste-range */
	protected ClonedRange clonedTargetRange;
	protected int method;
	
	
	public SelectionCutPasteUndoEdit(final CalcEditorActivity activity, final int method, 
			final CalcSheet sourceSheet, final CalcSheet targetSheet, 
			final ClonedRange clonedTrg, final CellRange mergedTrg, final List removeFormulas) {
	    
	    // srcRange is taken from clonedTrg's range. clonedTargetRange is a ClonedRange of the
	    // target range as it stands when this edit is constructed.
	    super("selection paste undo !", activity, targetSheet, new CellRange2(mergedTrg), clonedTrg);
	    
        this.cutGroups = new HashMap();
        this.method = method;
        this.srcSheet = sourceSheet;
        this.srcRange = clonedTrg.getRange().clone();
        this.clonedTargetRange = new ClonedRange(getTargetSheet(), getTargetRange());
        this.feRecovery = new ListRestoreEdit(sourceSheet.getDocument(), removeFormulas);        
	}
	
	

	private void restoreHyperlinks(CalcSheet trgSheet, ClonedRange clonedTargetRange) {
	
		// The target's cells go back as they were before the paste.
		clonedTargetRange.apply(trgSheet);
	
		final CalcSheet targetSheet = getTargetSheet();
		final CellRange rangeInTargetSheet = getTargetRange();
	
		/* manager */
		List<Hyperlink> srcHlinkMgr = this.srcSheet.getHyperlinks();
		List<Hyperlink> targetHlinkMgr = targetSheet.getHyperlinks();
		
		// Loops backwards so removing an entry does not shift the indices still to be visited.
		for (int i = srcHlinkMgr.size() - 1; i >= 0; --i) {		
			if (srcHlinkMgr.get(i).range.intersects(this.srcRange) == true) {
				srcHlinkMgr.remove(i);
			}
		}
				
		if (this.srcHlinkList != null) {			
			int size = this.srcHlinkList.size();		
			for (int i = 0; i < size; ++i) {				
				srcHlinkMgr.add((Hyperlink)this.srcHlinkList.get(i));				
			}
		}	
	
		/* delete all hyperlinks in paste range for target */
		for (int i = targetHlinkMgr.size() - 1; i >= 0; --i) {			
			if (targetHlinkMgr.get(i).range.intersects(rangeInTargetSheet) == true) {
				targetHlinkMgr.remove(i);
			}
		}
	
		// A null list means no target hyperlinks are added back.
		if (this.targetHlinkList == null)
			return;
	
		int size = this.targetHlinkList.size();
		
		for (int i = 0; i < size; ++i) {			
			targetHlinkMgr.add((Hyperlink)this.targetHlinkList.get(i));
		}
	}	
	
	
	/**
	 * 소스와 타겟 sheet의 조건부 서식 규칙을 복원한다.
	 * */
	private void restoreConditionalRules() {
		
		
		//-------------- recovery conditional-formatting rule ------------------
		if (this.cfClearUndoEdit != null) {
			// The cleared rules are restored first. Then the after-rules are added and the
			// before-rules inserted; each list is sorted only when rules were inserted into it.
			this.cfClearUndoEdit.undo();
		}
	
		CalcSheet trgSheet = getTargetSheet();
		ConditionalRuleList srcRuleList = this.srcSheet.getConditionalRules();
		ConditionalRuleList trgRuleList = trgSheet.getConditionalRules();
		
		if (this.srcAfterRules != null) {			
			for (int i = 0; i < this.srcAfterRules.size(); ++i) {
				srcRuleList.add((ConditionalRule)this.srcAfterRules.get(i));
			}
		}
	
		if (this.targetAfterRules != null) {
			for (int i = 0; i < this.targetAfterRules.size(); ++i) {
				trgRuleList.add((ConditionalRule)this.targetAfterRules.get(i));				
			}
		}
	
		if (this.srcBeforeRules != null) {			
			for (int i = 0; i < this.srcBeforeRules.size(); ++i) {
				srcRuleList.add((ConditionalRule)this.srcBeforeRules.get(i), false);
			}			
		}
	
		if (this.targetBeforeRules != null) {			
			for (int i = 0; i < this.targetBeforeRules.size(); ++i) {
				trgRuleList.add((ConditionalRule)this.targetBeforeRules.get(i), false);
			}			
		}
		//----------------------------------------------------------------------------
	}
	
	
	/**
	 * Puts the removed shapes back on the source sheet and takes the pasted ones off the target
	 * (undo), or the other way round (redo).
	 */
	private void restoreShapes(boolean undo) {
		
		if (this.removedShapes == null)
			return;
		
		for (int i = 0; i < this.removedShapes.size(); ++i) {
			ShapeSelection shapes = (ShapeSelection)this.removedShapes.get(i);
			ShapeSelection layer = new ShapeSelection(this.activity, shapes.sheet, shapes.sheet.getShapeContainer());
			if ((shapes.sheet == this.srcSheet) == undo) {
				layer.addShapesFrom(shapes);
			} else {
				layer.removeMatching(shapes);
			}
		}
	}
	
	
	@Override
	public final void undo() {
		
		super.undo();
		
	    final CalcSheet trgSheet = getTargetSheet();
		final CellRange rangeInTargetSheet = getTargetRange();
		
		// The source and target as the cut-paste left them are kept for redo; then the source's
		// cells go back (the target's follow in restoreHyperlinks).
		if (this.postTargetRange == null) {
			this.postTargetRange = new ClonedRange(trgSheet, rangeInTargetSheet);
			this.postSrcRange = new ClonedRange(this.srcSheet, this.srcRange);
		}
		this.clonedSrcRange.apply(this.srcSheet);
		
		
		final CalcSheet sourceSheet = this.srcSheet;
		final CellRange[] srcRanges = new CellRange[] { this.srcRange.clone() };
		ClipboardData2 clipboardData = new ClipboardData2(1, srcRanges);
		clipboardData.put(ClipboardData2.KEY_BOOK, sourceSheet.getBook());
		clipboardData.put(ClipboardData2.KEY_SHEET, sourceSheet);
		clipboardData.put(ClipboardData2.KEY_RANGES, srcRanges);
	
		// Sends "cut" with the source range as a fresh payload, so the activity sees the source as
		// the cut region again.
		this.activity.propertyChange(new PropertyChangeEvent(this, "cut", null, clipboardData));
		
		
		// 타겟시트에 대해서 하이퍼링크/cf의 cut/paste undo수행
		CalcSheet trgSheet2 = getTargetSheet();
	
		// The target's cells and hyperlinks are rebuilt from clonedTargetRange.
	
		this.restoreHyperlinks(trgSheet2, this.clonedTargetRange);
		
		
		this.restoreConditionalRules();
		
		this.restoreShapes(true);
	
		onPasteUndo();
		if (this.undoRanges != null) {
			this.srcSheet.setSelection(new CellRange2(0, this.undoRanges));
		}
	
	}

	
	/**
	 * 삭제된 shape list를 저장한다.
	 */
	public final void setRemovedShapes(List removedShapes) {
	
	    this.removedShapes = removedShapes;
    
    }
	

	/**
	 * 병합 영역이 있는 영역으로 paste인 경우 paste 영역에 이미 병합영역이 있는 범위를 임시로 저장한다.
	 * 이 정보를 이용해서 undo시 병합상태를 복원하도록 한다..
	 */
	public final void setCrashedTargetMergedRanges(CellRange[] mergedRanges) {

		this.crashedTargetMergedRanges = mergedRanges;
	}

	/**
	 * Repeats the cut-paste from source to target. It then applies the conditional rules in the
	 * opposite roles to undo: before-rules are added and after-rules are inserted and sorted.
	 */
	@Override
	public final void redo() {
		
		super.redo();
		
		CalcSheet trgSheet = getTargetSheet();
		CellRange cellRangeInTarget = getTargetRange();
		
		// The cut-paste is made again: the source and target as it left them.
		this.postSrcRange.apply(this.srcSheet);
		this.postTargetRange.apply(trgSheet);
		
		if (this.cfClearUndoEdit != null) {			
			this.cfClearUndoEdit.redo();
		}
	
		ConditionalRuleList srcRL_Rule = this.srcSheet.getConditionalRules();
		ConditionalRuleList trgRL_Rule = getTargetSheet().getConditionalRules();
		
		if (this.srcBeforeRules != null) {			
			for (int i = 0; i < this.srcBeforeRules.size(); ++i) {
				srcRL_Rule.add((ConditionalRule)this.srcBeforeRules.get(i));				
			}	
		}
	
		if (this.targetBeforeRules != null) {			
			for (int i = 0; i < this.targetBeforeRules.size(); ++i) {
				trgRL_Rule.add((ConditionalRule)this.targetBeforeRules.get(i));
			
			}
		}
	
		if (this.srcAfterRules != null) {			
			for (int i = 0; i < this.srcAfterRules.size(); ++i) {
				srcRL_Rule.add((ConditionalRule)this.srcAfterRules.get(i), false);
			}
		
		}
	
		if (this.targetAfterRules != null) {			
			for (int i = 0; i < this.targetAfterRules.size(); ++i) {
				trgRL_Rule.add((ConditionalRule)this.targetAfterRules.get(i), false);
			}
		
		}
		
		CalcSheet trgSheet2 = getTargetSheet();
		CellRange targetRange = getTargetRange();
		CalcSheet sheet = this.srcSheet;
	
		/*
		 * notify for changed...
		 */
		
		sheet.getBook().contentChanged();
		trgSheet2.getBook().contentChanged();
		
		this.restoreShapes(false);
		
		finishPaste();
		if (this.redoRanges != null) {
			trgSheet2.setSelection(new CellRange2(0, this.redoRanges));
		}
	}
	

	
	
	public final void setCrossContainedMergedRanges(CellRange[] mergedRanges) {
		
		this.crossContainedMergedRanges = mergedRanges;
	}
	
	
	// 추가적인 undo수행
	@Override
	protected final void onPasteUndo() {
	
		CalcSheet ts = this.getTargetSheet();
		CellRange cr = this.getTargetRange();
		CalcSheet ss = this.srcSheet;
		CellRange sr = this.srcRange;
		
		
		// Array formulas went back with the cells (ClonedRange keeps them).
		com.tf.spreadsheet.doc.MergedCellTable l_trgMergeMgr = ts.getMergedCells();
	
		
		// An exception stops the loop, so merges after the failing one in this array are not
		// applied. It is logged and undo continues.
		if (this.crossContainedMergedRanges != null && this.crossContainedMergedRanges.length > 0) {		
			try {
				for (int i = 0; i < this.crossContainedMergedRanges.length; ++i) {					
					l_trgMergeMgr.merge(this.crossContainedMergedRanges[i]);
				}
			}
			catch (Exception e) {
				TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
		
		
		if (this.crashedTargetMergedRanges != null && this.crashedTargetMergedRanges.length > 0) {		
			try {
				for (int i = 0; i < this.crashedTargetMergedRanges.length; ++i) {
			        l_trgMergeMgr.merge(this.crashedTargetMergedRanges[i]);
			    }
	        }
	        catch (Exception e) {
	            TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
	        }
		}
		
		// The cell formats are the workbook's (cells keep their index), so a copy between sheets
		// needs none added.
		
		ss.getBook().contentChanged();
		ts.getBook().contentChanged();
		
		
		// Restores the formulas that were removed from the source workbook when the cut ran.
		this.feRecovery.restore();
		
		
		// The formulas are computed again by the workbook when read (the cells hold their own
		// references).
		
	    finishPaste();
		
	}

	/**
	 * Each call returns a new array holding a copy of srcRange.
	 */
	public final CellRange[] getSourceRanges() {
	
		return new CellRange[] { this.srcRange.clone() };
	}

	/** The sheet pasted into. */
	private CalcSheet getTargetSheet() {
		return getSheet();
	}

	/** The range pasted into. */
	private CellRange getTargetRange() {
		return getSelectedRange();
	}

	/** Puts the view back on the sheet after the paste is undone or made again. */
	private void finishPaste() {
		restoreSheetState();
	}

	/** The ranges to select once the paste is undone. */
	public final void setUndoRanges(CellRange[] ranges) {
		this.undoRanges = ranges;
	}

	/** The ranges to select once the paste is made again. */
	public final void setRedoRanges(CellRange[] ranges) {
		this.redoRanges = ranges;
	}
}
