package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.CellRangeUtil;

/**
 * Groups one ColEdit per column of the range, plus the merges and the auto filter inside that
 * range.
 */
public class ColsEdit extends CalcCompoundEdit implements StateCapturable {
    private CalcSheet m_sheet; 
    private CellRange m_range; 
    private AutoFilterModel m_afm = null;
    private CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    
    ColsEdit(CalcSheet s, CellRange r) {
        this.m_sheet = s; 
        this.m_range = r; 
    }

    @Override
    public final void undo() {
        super.undo();
        
        // Merges in the range are removed before the saved ones are added back. A copy is added so
        // the stored array stays intact for repeated undo and redo.
        m_sheet.getMergeTable().removeMerges(m_range);
        
        CellRange[] cellRangeArray = (CellRange[])m_preMergedRanges;
        m_sheet.getMergeTable().addMerges(CellRangeUtil.copy(cellRangeArray));
        m_sheet.getAutoFilterTable().undoAutoFilter(m_afm);
    }
    
    @Override
    public final boolean appliesTo(CVSheet sheet) {
        // Matches by identity, so only the exact sheet instance counts.
        return sheet == m_sheet; 
    }

    @Override
    public final void redo() {
        super.redo();
        
        m_sheet.getMergeTable().removeMerges(m_range);
        
        CellRange[] cellRangeArray = (CellRange[])m_postMergedRanges;
        m_sheet.getMergeTable().addMerges(CellRangeUtil.copy(cellRangeArray));
        m_sheet.getAutoFilterTable().redoAutoFilter(m_afm);
    }
    
    @Override
    public final void capturePostState() {
        // Capture the post state of each column edit and the merged ranges.
        for (int i = 0; i < edits.size(); i++) 
            ((ColEdit)edits.elementAt(i)).capturePostState(); 
        // Every child is cast to ColEdit, so this relies on capturePreState having added only
        // ColEdits.
        m_postMergedRanges = m_sheet.getMergeTable().getMerges(m_range);
    }
    
    public final void capturePreState() {
        // Create an edit for each column in the range.
        for(int i = m_range.getFirstCol(); i <= m_range.getLastCol(); i++) { 
            ColEdit edit = new ColEdit(m_sheet, i); 
            edit.capturePreState(); 
            a(edit);
        }
        // Called only once all column edits have been added.
        m(); 
        
        m_preMergedRanges = m_sheet.getMergeTable().getMerges(m_range);
        
        m_afm = m_sheet.getAutoFilterTable().getAutoFilter(m_range);
    }
}
