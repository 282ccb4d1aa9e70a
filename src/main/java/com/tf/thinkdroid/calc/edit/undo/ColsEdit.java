/*
 * Undo record for a whole-column range. It holds one child ColEdit per column, plus the merged
 * ranges and the auto filter inside the range, captured before and after the change.
 * capturePreState must run first, because it creates the children that capturePostState, undo and
 * redo go through.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.spreadsheet.doc.CellRange;

public class ColsEdit extends CalcCompoundEdit implements StateCapturable {
    private CalcSheet m_sheet; 
    private CellRange m_range; 
    private AutoFilter m_afm = null;
    private AutoFilter m_postAfm = null;
    private CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    
    ColsEdit(CalcSheet s, CellRange r) {
        this.m_sheet = s; 
        this.m_range = r; 
    }

    @Override
    public final void undo() {
        super.undo();
        
        // All merges in the range are dissolved before the saved ones are added back, so merges
        // made by the change do not survive. The saved array is cloned before it is passed to the
        // sheet.
        m_sheet.getMergedCells().unmerge(m_range);
        
        CellRange[] cellRangeArray = m_preMergedRanges;
        m_sheet.getMergedCells().addAll(cellRangeArray.clone());
        m_sheet.setAutoFilter(m_afm);
    }
    
    @Override
    public final boolean affectsSheet(CalcSheet sheet) {
        return sheet == m_sheet; 
    }

    @Override
    public final void redo() {
        super.redo();
        
        m_sheet.getMergedCells().unmerge(m_range);
        
        CellRange[] cellRangeArray = m_postMergedRanges;
        m_sheet.getMergedCells().addAll(cellRangeArray.clone());
        m_sheet.setAutoFilter(m_postAfm);
    }
    
    @Override
    public final void capturePostState() {
        // Capture the post state of each column edit and the merged ranges.
        for (int i = 0; i < edits.size(); i++) 
            ((ColEdit)edits.elementAt(i)).capturePostState(); 
        m_postMergedRanges = m_sheet.getMergedCells().getMergedRanges(m_range);
        m_postAfm = m_sheet.getAutoFilter();
    }
    
    public final void capturePreState() {
        // Create an edit for each column in the range.
        for(int i = m_range.getFirstCol(); i <= m_range.getLastCol(); i++) { 
            ColEdit edit = new ColEdit(m_sheet, i); 
            edit.capturePreState(); 
            addEdit(edit);
        }
        end(); 
        
        m_preMergedRanges = m_sheet.getMergedCells().getMergedRanges(m_range);
        
        m_afm = m_sheet.getAutoFilter();
    }
}
