package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.ArrayFormulaManager;
import com.tf.cvcalc.doc.CellFormatManager;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.HyperlinkManager;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.format.FormatCodeConverter;
import java.beans.PropertyChangeEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellCutPaste;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;

import java.util.ArrayList;
import java.util.Collections;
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
	
	/** 제거된 shape객체 리스트. */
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
	
	private ArrayFormulaManager arrayFormulaMgr;
	
	/* for recovery Conditional Rule */
	private ArrayList srcBeforeRules;
	private ArrayList srcAfterRules;
	private ArrayList targetBeforeRules; 
	private ArrayList targetAfterRules;
	private CFRemoveRulesUndoEdit cfClearUndoEdit = null;		
	
	private HashMap cutGroups;
	private ListRestoreEdit feRecovery;
	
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
        this.srcRange = clonedTrg.getRange().copy();
        this.clonedTargetRange = new ClonedRange(getTargetSheet(), getTargetRange());
        this.feRecovery = new ListRestoreEdit((CalcDocument)sourceSheet.getBook(), removeFormulas);        
	}
	
	
	private static PasteData createCopyOptions(boolean clip) {
		// The clip argument has no effect; every call gets PasteData(false).
		return new PasteData(false);
	}

	private void restoreHyperlinks(CalcSheet trgSheet, ClonedRange clonedTargetRange) {
	
		/* source를 restore하기 위해서 사용될 paste용 data */
		final CellRange srcRange = this.srcRange;
		// exceptRange를 인식시키기 위해서 clipboardOptions에 넣어줄 cross-contained range
		final CellRange boundingRange = clonedTargetRange.getBoundingRange();
		CellRange crossContainedRange = null;
		// Only when source and target are on one sheet and overlap is the intersection computed.
		// It is later passed as exceptRange.
		if (this.srcSheet == getTargetSheet() && srcRange.intersects(boundingRange) == true)
		{
		    crossContainedRange = new CellRange();
            crossContainedRange.setIntersection(srcRange, boundingRange);
		}
		
		
		// target code -------------------------------
		final CellRange pasteRange = clonedTargetRange.getRange();		
        
        final ClipboardData2 trgClipboardData = new ClipboardData2(0, 
				createTransferData(trgSheet.getBook(), pasteRange));		
		// The same three keys hold the book, the sheet and the ranges in every clipboard payload
		// built in this class.
		trgClipboardData.put(2130706433, trgSheet.getBook());
		trgClipboardData.put(2130706434, trgSheet);
		trgClipboardData.put(2130706435, new CellRange[] { pasteRange.copy() });	
				
		
		trgClipboardData.source = clonedTargetRange;
		
		PasteData targetOptions = createCopyOptions(false);
		targetOptions.put("book", trgSheet.getBook());
		targetOptions.put("sheet", trgSheet);
		targetOptions.setIncludeHidden(true);
		targetOptions.setSkipBlanks(true);
		targetOptions.put("ranges", new CellRange[] { pasteRange.copy() });
		if (srcSheet == trgSheet && srcRange.intersects(pasteRange) == true) {						
		    targetOptions.put("exceptRange", crossContainedRange);
		}			
		
	
		new CellCutPaste(this.activity, trgClipboardData).run(targetOptions);
	
		final CalcSheet targetSheet = getTargetSheet();
		final CellRange rangeInTargetSheet = getTargetRange();
	
		/* manager */
		HyperlinkManager srcHlinkMgr = this.srcSheet.hyperlinkManager;
		HyperlinkManager targetHlinkMgr = targetSheet.hyperlinkManager;
		
		// Loops backwards so removing an entry does not shift the indices still to be visited.
		for (int i = srcHlinkMgr.count() - 1; i >= 0; --i) {		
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
		for (int i = targetHlinkMgr.count() - 1; i >= 0; --i) {			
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
				srcRuleList.insert((ConditionalRule)this.srcBeforeRules.get(i), false);
			}			
			Collections.sort(srcRuleList.rules);
		}
	
		if (this.targetBeforeRules != null) {			
			for (int i = 0; i < this.targetBeforeRules.size(); ++i) {
				trgRuleList.insert((ConditionalRule)this.targetBeforeRules.get(i), false);
			}			
			Collections.sort(trgRuleList.rules);
		}
		//----------------------------------------------------------------------------
	}
	
	
	@Override
	public final void undo() {
		
		super.undo();
		
	    final CalcSheet trgSheet = getTargetSheet();
		final CellRange rangeInTargetSheet = getTargetRange();
		
		// The payload is built from the target range, while the options point at the source sheet
		// and range, so the cut-paste moves target contents back to the source.
		ClipboardData2 clipboardData = new ClipboardData2(this.method, 
				createTransferData(trgSheet.getBook(), rangeInTargetSheet));
		clipboardData.put(2130706433, getTargetSheet().getBook());
		clipboardData.put(2130706434, trgSheet);
		clipboardData.put(2130706435, new CellRange[] { rangeInTargetSheet });
		clipboardData.source = this.clonedSrcRange;
		
		PasteData targetOptions = new PasteData(false);
		targetOptions.put("book", this.srcSheet.getBook());
		targetOptions.put("sheet", this.srcSheet);
		targetOptions.put("exceptShapes", new Object());
		
		targetOptions.put("ranges", new CellRange[] { this.srcRange });
		targetOptions.setIncludeHidden(true);
		targetOptions.setSkipBlanks(true);
	
		CellCutPaste cutPaste = new CellCutPaste(this.activity, clipboardData);
		cutPaste.run(targetOptions);
		
		
		final CalcSheet sourceSheet = this.srcSheet;
		final CellRange[] srcRanges = new CellRange[] { this.srcRange.copy() };
		clipboardData = new ClipboardData2(1, 
				FormatCodeConverter.convert(sourceSheet, srcRanges));
		clipboardData.put(2130706433, sourceSheet.getBook());
		clipboardData.put(2130706434, sourceSheet);
		clipboardData.put(2130706435, srcRanges);
	
		// Sends "cut" with the source range as a fresh payload, so the activity sees the source as
		// the cut region again.
		this.activity.propertyChange(new PropertyChangeEvent(this, "cut", null, clipboardData));
		
		
		// 타겟시트에 대해서 하이퍼링크/cf의 cut/paste undo수행
		CalcSheet trgSheet2 = getTargetSheet();
	
		// The target is refreshed before its hyperlinks are rebuilt from clonedTargetRange.
		trgSheet2.getRefreshHelper().refresh(this.clonedTargetRange.getRange().copy());
	
		this.restoreHyperlinks(trgSheet2, this.clonedTargetRange);
		
		
		this.restoreConditionalRules();
	
		onPasteUndo();
	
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
		
		CellRange[] destRangeArray = new CellRange[] { cellRangeInTarget };
		
		/* set clipboard data for target */
		ClipboardData2 clipboardData = new ClipboardData2(0, 
				createTransferData(trgSheet.getBook(), cellRangeInTarget));		
		clipboardData.put(2130706433, this.srcSheet.getBook());
		clipboardData.put(2130706434, this.srcSheet);
		clipboardData.put(2130706435, new CellRange[] { this.srcRange.copy() });		
		clipboardData.source = this.clonedSrcRange;
		
		/* clear a region for paste in target instance */
		PasteData targetOptions = createCopyOptions(false);
		targetOptions.put("book", trgSheet.getBook());
		targetOptions.put("sheet", trgSheet);
		targetOptions.put("ranges", destRangeArray);
		targetOptions.setIncludeHidden(true);
	
		CellCutPaste cutPaste = new CellCutPaste(this.activity, clipboardData);
	
		cutPaste.run(targetOptions);
		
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
				srcRL_Rule.insert((ConditionalRule)this.srcAfterRules.get(i), false);
			}
		
			Collections.sort(srcRL_Rule.rules);
		}
	
		if (this.targetAfterRules != null) {			
			for (int i = 0; i < this.targetAfterRules.size(); ++i) {
				trgRL_Rule.insert((ConditionalRule)this.targetAfterRules
					.get(i), false);
			}
		
			Collections.sort(trgRL_Rule.rules);
		}
		
		CalcSheet trgSheet2 = getTargetSheet();
		CellRange targetRange = getTargetRange();
		CalcSheet sheet = this.srcSheet;
	
		/*
		 * notify for changed...
		 */
		
		((CalcSheet)sheet).refreshColumnBlocks(this.srcRange.getFirstRow(), this.srcRange.getLastRow());
		((CalcSheet)trgSheet2).refreshColumnBlocks(targetRange.getFirstRow(), targetRange.getLastRow());
		
		this.activity.finishPasteRefresh();
		
		finishPaste();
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
		
		/* notify for changes */
		ts.getRefreshHelper().refresh(cr);
		
		// 어레이수식 대채 및 복원
		if (this.arrayFormulaMgr != null) {
			final ArrayFormulaManager targetTable = ((CalcSheet)ts).getArrayFormulaManager();
							
			// remove formula in target		
			targetTable.applyArrayFormulas(targetTable.extractArrayFormulas(cr));
			
			// restore in source
			((CalcSheet)ss).getArrayFormulaManager().restoreArrayFormulas(this.arrayFormulaMgr.getFormulas());						
		}
		
		
		com.tf.calc.doc.RangeFormatter l_trgMergeMgr = ((CalcSheet)ts).getRangeFormatter();
	
		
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
		
		// Cell formats of the cloned source are re-added to the source's format manager only when
		// source and target sheets differ. A null cells array counts as zero.
		if (ss != ts) {
			ClonedRange clonedSrc = (ClonedRange)this.clonedSrcRange;
			
			int size = (clonedSrc.cells != null? clonedSrc.cells.length: 0);
			if (size > 0) {				
				CellFormatManager cellFormatMgr = ss.getCellFormatManager();
				for (int i = 0; i < clonedSrc.cells.length; ++i) {				
					cellFormatMgr.add(clonedSrc.cells[i], true);
				}
			}
		}		
		
		((CalcSheet)ss).refreshColumnBlocks(sr.getFirstRow(), sr.getLastRow());
		((CalcSheet)ts).refreshColumnBlocks(cr.getFirstRow(), cr.getLastRow());
		
		
		// Restores the formulas that were removed from the source workbook when the cut ran.
		this.feRecovery.restore();
		
		
		// A CircularRefException while moving references is ignored, so finishPaste still runs.
		try {
			((CalcSheet)ss).getCalcGraph().moveReferences((CalcSheet)ss, this.srcRange, (CalcSheet)ts, cr, 
					true);			
		} catch (final CircularRefException ex) {
			// circular reference is ignored
	    }
		
	    finishPaste();
		
	}

	/**
	 * Each call returns a new array holding a copy of srcRange.
	 */
	public final CellRange[] getSourceRanges() {
	
		return new CellRange[] { this.srcRange.copy() };
	}
}
