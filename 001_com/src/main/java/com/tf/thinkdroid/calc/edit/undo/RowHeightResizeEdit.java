package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.RowSnapshot;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

/**
 * Undo edit for a row height change over rows m_startRowIndex..m_endRowIndex, both inclusive. It
 * records the default row height, the rowHeightUnsynced flag, one snapshot per row, and the
 * collapsed state of the outline summary row next to each selected range, both before and after
 * the change.
 */
public class RowHeightResizeEdit extends SheetUndoEdit implements
        StateCapturable {
    
    private int m_startRowIndex;
    private int m_endRowIndex;
    
    protected CellRange2 m_viewportRegion;
    
    private short m_preDefaultRowHeight;
    private short m_postDefaultRowHeight;
    private CellEditUndo preRowInfos;
    private CellEditUndo postRowInfos;
    private ArrayList m_preCollapsedIdx;
    private ArrayList m_postCollapsedIdx;
    
    private boolean m_undoDefaultUnsynced;
    private boolean m_redoDefaultUnsynced;
    
    /**
     * Undo/Redo에 의한 동작인지 여부를 나타낸다.
     */
    private boolean isUndoRedoOperation;
    
    public RowHeightResizeEdit(final CalcEditorActivity activity, final CalcSheet sheet, final CellRange2 selectedRange, final int startRow, final int endRow){
        super("", activity, sheet, selectedRange);
        // A whole-sheet selection spans row 0 through getRowCount(). Otherwise the bounds are
        // ordered, so startRow 7 and endRow 3 give rows 3..7.
        if (selectedRange.isEntireSheet(sheet)) {
            m_startRowIndex = 0;
            m_endRowIndex = sheet.getRowCount();
        } else {
            m_startRowIndex = Math.min(startRow, endRow);
            m_endRowIndex = Math.max(startRow, endRow);
        }
        
        if (m_startRowIndex < 0) {
            m_startRowIndex = 0;
        }
        
        m_preCollapsedIdx = new ArrayList(3);
        m_postCollapsedIdx = new ArrayList(3);
        
        // This check runs after clamping, so start -2 and end -1 become 0..-1 and throw
        // IllegalArgumentException.
        if (m_endRowIndex < m_startRowIndex || m_endRowIndex < 0) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Returns 2 when the row goes from visible or absent to hidden, 1 when it goes from hidden to
     * visible or absent, and 0 when the hidden state does not change.
     */
    private static int computeCollapseFlag(RowInfo before, RowSnapshot post) {
        if (before == null) {
            if (post != null && post.isHidden()) {
                return 2;
            }
        } else {
            if (post == null) {
                if (before.isHidden()) {
                    return 1;
                }
            } else {
                if (before.isHidden() && !post.isHidden()) {
                    return 1;
                } else if (!before.isHidden() && post.isHidden()) {
                    return 2;
                }
            }
        }
        return 0;
    }
    
    /**
     * Refreshes column blocks over the edited rows and sends "sizeChanged". The selection start is
     * repainted only when isUndoRedoOperation is set.
     */
    private void applySheetChange(){
        final CalcSheet sheet = this.sheet;
        sheet.refreshColumnBlocks(m_startRowIndex, m_endRowIndex);
        firePropertyChange(sheet, "sizeChanged", null, null);
        if (isUndoRedoOperation) {
            sheet.refreshRegion(this.selection.getStart());
            getEditorView().invalidate();
        }
    }
    
    
    
    /**
     * Must run before the resize is applied; capturePostState records the matching after-state.
     */
    public void captureBeforeState(){
        final CalcSheet sheet = this.sheet;
        m_preDefaultRowHeight = sheet.getDefaultRowHeight();
        m_undoDefaultUnsynced = sheet.rowHeightUnsynced;
        preRowInfos = new CellEditUndo(sheet, m_startRowIndex, m_endRowIndex);
        
        final CalcSheet sheet1 = this.sheet;
        final CellRange2 selectionRange = this.selection;

        // 후속 rows들의 collapsed 상태를 저장한다.
        for (int i = 0; i < selectionRange.getCount(); i++)
        {
            final CellRange range = selectionRange.getRange(i);
            // With summary rows below, the summary row is the one after the range, so rows 4..9
            // give index 10; otherwise it is the one before the range, so index 3. Entries are
            // appended as flat (Integer row, Boolean collapsed) pairs. A row without RowInfo adds
            // neither entry, so the list length stays even.
            if (sheet1.getOutlineSettings().summaryBelow)
            {
                RowInfo tempRi1 = sheet1.getRowInfo(range.getLastRow() + 1);
                
                if (tempRi1 != null)
                {
                    m_preCollapsedIdx.add(Integer.valueOf(range.getLastRow() + 1));
                    
                    if (tempRi1.isCollapsed())
                    {
                        m_preCollapsedIdx.add(Boolean.valueOf(true));
                    }
                    else
                    {
                        m_preCollapsedIdx.add(Boolean.valueOf(false));
                    }
                }
            }
            else
            {
                RowInfo tempRi1 = sheet1.getRowInfo(range.getFirstRow() - 1);
                
                if (tempRi1 != null)
                {
                    m_preCollapsedIdx.add(Integer.valueOf(range.getFirstRow() - 1));
                    
                    if (tempRi1.isCollapsed())
                    {
                        m_preCollapsedIdx.add(Boolean.valueOf(true));
                    }
                    else
                    {
                        m_preCollapsedIdx.add(Boolean.valueOf(false));
                    }
                }
            }
        }
    }
    @Override
    public void undo() {
        super.undo();
        
        final CalcSheet sheet = this.sheet;
        // The default height is restored before the row loop, so a row reset below takes the
        // restored default rather than the post-resize value.
        sheet.setDefaultRowHeight(m_preDefaultRowHeight);
        sheet.rowHeightUnsynced = m_undoDefaultUnsynced;
        for (int i = m_startRowIndex; i <= m_endRowIndex; i++) {
            RowSnapshot preState = preRowInfos.getSnapshot(i);
            int collapseFlag = computeCollapseFlag(sheet.getRowInfo(i), preState);
            RowSnapshot postState = postRowInfos.getSnapshot(i);
            // Skips rows missing from both snapshots, or rows whose two snapshots are the same
            // object.
            if ((preState == null && postState == null) || preState == postState) {
                continue;
            }
            
            // A row that had no info before is not removed. It is reset to the default height and
            // outline level 0.
            if (preState == null) {
                if (sheet.getRowInfo(i) != null) {
                    RowInfo ri = sheet.getRowInfo(i);
                    ri.setHeight(sheet.getDefaultRowHeight());
                    ri.outlineLevel = 0;
                }
            } else {
                // Creates the RowInfo first so the snapshot's height and outline level have a
                // target.
                if (sheet.getRowInfo(i) == null) {
                    sheet.createRowInfo(i);
                }
                
                RowInfo ri = sheet.getRowInfo(i);
                ri.setHeight(preState.getHeight(true));
                ri.outlineLevel = preState.getOutlineLevel();
            }
        }
        
        
        // Reads one pair per pass; the i++ inside the loop moves past the row index, so i lands on
        // its Boolean. Rows that now have no RowInfo are skipped.
        for (int i=0; i<m_preCollapsedIdx.size(); i++)
        {
            int tempRowIndex = (Integer)m_preCollapsedIdx.get(i++);
            boolean tempIsOpen = (Boolean)m_preCollapsedIdx.get(i);
            
            RowInfo tempri = sheet.getRowInfo(tempRowIndex);
            if (tempri != null)
            {
                tempri.setCollapsed(tempIsOpen);
            }
        }
        
        applySheetChange();
        
        // Undo alone adds this extra repaint when the sheet reports needsRefresh.
        if (sheet.needsRefresh()) {
            getEditorView().invalidate();
        }
    }
    
    /**
     * Property source로 등록해 둔 인스턴스에 지정한 이름과 값을 가진 event를 발생시키도록 한다.
     */
    protected final void firePropertyChange(
            final Object source,
            final String name,
            final Object oldState,
            final Object newState){
        // The event is built with a null old value and delivered to the activity's propertyChange.
        final CVMutableEvent event = CVMutableEvent.create(source, name, null, newState);
        getActivity().propertyChange(event);
    }
        
    
    
    /**
     * Mirrors undo using the post-resize height, flag, snapshots and collapsed pairs.
     */
    @Override
    public void redo() {
        super.redo();
        
        final CalcSheet sheet = this.sheet;
        sheet.setDefaultRowHeight(m_postDefaultRowHeight);
        sheet.rowHeightUnsynced = m_redoDefaultUnsynced;
        for (int i = m_startRowIndex; i <= m_endRowIndex; i++) {
            RowSnapshot postState = postRowInfos.getSnapshot(i);
            int collapseFlag = computeCollapseFlag(sheet.getRowInfo(i), postState);
            RowSnapshot preState = preRowInfos.getSnapshot(i);
            if ((postState == null && preState == null) || postState == preState) {
                continue;
            }
            
            if (postState == null) {
                if (sheet.getRowInfo(i) != null) {
                    RowInfo ri = sheet.getRowInfo(i);
                    ri.setHeight(sheet.getDefaultRowHeight());
                    ri.outlineLevel = 0;
                }
            } else {
                if (sheet.getRowInfo(i) == null) {
                    sheet.createRowInfo(i);
                }
                
                RowInfo ri = sheet.getRowInfo(i);
                ri.setHeight(postState.getHeight(true));
                ri.outlineLevel = postState.getOutlineLevel();
            }
        }
        
        for (int i=0; i<m_postCollapsedIdx.size(); i++)
        {
            int tempRowIndex = (Integer)m_postCollapsedIdx.get(i++);
            boolean tempIsOpen = (Boolean)m_postCollapsedIdx.get(i);
            
            RowInfo tempri = sheet.getRowInfo(tempRowIndex);
            if (tempri != null)
            {
                tempri.setCollapsed(tempIsOpen);
            }
        }
        
        applySheetChange();
    }
    
    
    @Override
    public void capturePostState() {
        final CalcSheet sheet = this.sheet;
        m_postDefaultRowHeight = sheet.getDefaultRowHeight();
        m_redoDefaultUnsynced = sheet.rowHeightUnsynced;
        
        postRowInfos = new CellEditUndo(sheet, m_startRowIndex, m_endRowIndex);
        
        final CalcSheet sheet1 = this.sheet;
        final CellRange2 selectionRange = this.selection;

        for (int i = 0; i < selectionRange.getCount(); i++)
        {
            final CellRange range = selectionRange.getRange(i);
            if (sheet1.getOutlineSettings().summaryBelow)
            {
                RowInfo tempRi1 = sheet1.getRowInfo(range.getLastRow() + 1);
                
                if (tempRi1 != null)
                {
                    m_postCollapsedIdx.add(Integer.valueOf(range.getLastRow() + 1));
                    
                    if (tempRi1.isCollapsed())
                    {
                        m_postCollapsedIdx.add(Boolean.valueOf(true));
                    }
                    else
                    {
                        m_postCollapsedIdx.add(Boolean.valueOf(false));
                    }
                }
            }
            else
            {
                RowInfo tempRi1 = sheet1.getRowInfo(range.getFirstRow() - 1);
                
                if (tempRi1 != null)
                {
                    m_postCollapsedIdx.add(Integer.valueOf(range.getFirstRow() - 1));
                    
                    if (tempRi1.isCollapsed())
                    {
                        m_postCollapsedIdx.add(Boolean.valueOf(true));
                    }
                    else
                    {
                        m_postCollapsedIdx.add(Boolean.valueOf(false));
                    }
                }
            }
        }
    }
}
