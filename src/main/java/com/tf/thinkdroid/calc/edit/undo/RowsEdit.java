/*
 * Undoable edit that swaps the cells and merged regions of one fixed range on one sheet between
 * their states before and after an edit. capturePreState must run before the edit and
 * capturePostState after it, since undo and redo restore from the RegionSnapshot and merged ranges
 * these record. Each restore unmerges the whole range first and then adds back the recorded merged
 * ranges.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

import javax.swing.undo.AbstractUndoableEdit;

final class RowsEdit extends AbstractUndoableEdit implements SheetScopedEdit, StateCapturable {
    private CalcSheet m_sheet;
    private CellRange m_range;
   
    private CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    private RegionSnapshot preRows;
    private RegionSnapshot postRows;
    
    
    RowsEdit(CalcSheet sheet, CellRange range) {
        m_sheet = sheet;
        // Cloned so that a later change to the caller's range object does not move the span this
        // edit restores.
        m_range = range.clone();
    }
    

    @Override
    public final void undo() {
    	
    	
        super.undo();

        final int firstIndex = m_range.getFirstRow();
        final int lastIndex = m_range.getLastRow();
        
        // Each restore sets copies, so the stored snapshot is never shared with the sheet and
        // repeated undo/redo start from the same data. Rows absent from the snapshot are emptied.
        preRows.restore(m_sheet);

        // Unmerging first clears merges left by the other state; adding a clone keeps the stored
        // array itself out of the merge table.
        m_sheet.getMergedCells().unmerge(m_range);
        m_sheet.getMergedCells().addAll(m_preMergedRanges.clone());
    }
    
    
    @Override
    public final boolean affectsSheet(CalcSheet sheet) {
        return (m_sheet == sheet);
    }
    
    
    @Override
    public final void redo() {
    	
    	
        super.redo();
        
        final int firstIndex = m_range.getFirstRow();
        final int lastIndex = m_range.getLastRow();
        
        postRows.restore(m_sheet);
        
        m_sheet.getMergedCells().unmerge(m_range);
        m_sheet.getMergedCells().addAll(m_postMergedRanges.clone());        
    }
    
    
    @Override
    public final void capturePostState() {
        postRows = new RegionSnapshot(m_sheet, m_range);
        
        m_postMergedRanges = m_sheet.getMergedCells().getMergedRanges(m_range);
    }

    
    public final void capturePreState(){
        preRows = new RegionSnapshot(m_sheet, m_range);
        
        m_preMergedRanges = m_sheet.getMergedCells().getMergedRanges(m_range);
    }
}
