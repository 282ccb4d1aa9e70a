package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ArrayFormulaManager;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RowIterator;
import com.tf.spreadsheet.doc.RowMap;
import com.tf.spreadsheet.doc.util.RangeUtils;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Restores the row infos, merged ranges and array formulas of one range on one sheet. The range is
 * copied at construction, so later changes to the caller's object do not shift it.
 */
final class RowsEdit extends AbstractUndoableEdit implements SheetScopedEdit, StateCapturable {
    private CalcSheet m_sheet;
    private CellRange m_range;
   
    private ArrayFormulaManager m_afm = null;
    private CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    private RowMap preRows;
    private RowMap postRows;
    
    
    RowsEdit(CalcSheet sheet, CellRange range) {
        m_sheet = sheet;
        m_range = range.copy();
    }
    

    @Override
    public final void undo() {
    	
    	
        super.undo();

        final int firstIndex = m_range.getFirstRow();
        final int lastIndex = m_range.getLastRow();
        
        for (int i = firstIndex; i <= lastIndex; i++) {
        	// Each restore sets a clone, so the stored snapshot is never shared with the sheet and
        	// repeated undo/redo start from the same data. Rows absent from the snapshot are set
        	// to null.
        	m_sheet.setRowInfo(i, (preRows.get(i) != null) ? (RowInfo)preRows.get(i).clone() : null);
        }

        // The whole range is unmerged before the captured merges are applied, so no merge from the
        // other state survives.
        m_sheet.getMergeManager().unmerge(m_range);
        m_sheet.getMergeManager().merge(RangeUtils.copy(m_preMergedRanges));
        m_sheet.getArrayFormulaManager().restoreArrayFormulas(m_afm);
    }
    
    
    @Override
    public final boolean isAffected(CVSheet sheet) {
        // Sheets are compared by identity.
        return (m_sheet == sheet);
    }
    
    
    @Override
    public final void redo() {
    	
    	
        super.redo();
        
        final int firstIndex = m_range.getFirstRow();
        final int lastIndex = m_range.getLastRow();
        
        for (int i = firstIndex; i <= lastIndex; i++) {
        	m_sheet.setRowInfo(i, (postRows.get(i) != null) ? (RowInfo)postRows.get(i).clone() : null);
        }
        
        m_sheet.getMergeManager().unmerge(m_range);
        m_sheet.getMergeManager().merge(RangeUtils.copy(m_postMergedRanges));
        // Both undo and redo use the array formulas captured in capturePreState; capturePostState
        // does not capture any.
        m_sheet.getArrayFormulaManager().applyArrayFormulas(m_afm);        
    }
    
    
    @Override
    public final void capturePostState() {
        postRows = new RowMap();
        
        RowIterator ri = m_sheet.rowIterator(m_range.getFirstRow(), m_range.getLastRow());
        while (ri.hasNext()) {
            postRows.put(ri.getRowIndex(), (RowInfo)ri.row.clone());
        }
        
        m_postMergedRanges = m_sheet.getMergeManager().getMergedRangesIn(m_range);
    }

    
    /**
     * Must run before the rows change.
     */
    public final void capturePreState(){
        preRows = new RowMap();
        
        RowIterator ri = m_sheet.rowIterator(m_range.getFirstRow(), m_range.getLastRow());
        while (ri.hasNext()) {
            preRows.put(ri.getRowIndex(), (RowInfo)ri.row.clone());
        }
        
        m_preMergedRanges = m_sheet.getMergeManager().getMergedRangesIn(m_range);
        m_afm = m_sheet.getArrayFormulaManager().extractArrayFormulas(m_range);
    }
}
