/*
 * Records and replays a row height change over an inclusive row span of one sheet. The caller runs
 * capturePreState before resizing and capturePostState after. Each capture takes a CellEditUndo
 * snapshot of every row in the span, plus (row index, collapsed) pairs for the outline summary row
 * beside each selected range. undo and redo read both snapshots and write the chosen side's
 * height, outline level and hidden flag back into the sheet's RowInfo objects. They then reapply
 * the recorded collapsed states, mark the book changed and fire a "sizeChanged" event through
 * applySheetChange.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

/**
 * Undo edit for a row height change over rows m_startRowIndex..m_endRowIndex, both inclusive. It
 * records one snapshot per row, and the
 * collapsed state of the outline summary row next to each selected range, both before and after
 * the change.
 */
public class RowHeightResizeEdit extends SheetUndoEdit implements
        StateCapturable {
    
    private int m_startRowIndex;
    private int m_endRowIndex;
    
    protected CellRange2 m_viewportRegion;
    
    /**
     * Row snapshots over m_startRowIndex..m_endRowIndex, taken by capturePreState and
     * capturePostState; undo and redo read both, so both must be captured before either runs.
     */
    private CellEditUndo preRowInfos;
    private CellEditUndo postRowInfos;
    /**
     * Flat list of pairs: an Integer row index followed by a Boolean collapsed flag, one pair per
     * selected range whose adjacent summary row has a RowInfo, for example [10, true, 25, false].
     */
    private ArrayList m_preCollapsedIdx;
    private ArrayList m_postCollapsedIdx;
    
    
    /**
     * Undo/Redo에 의한 동작인지 여부를 나타낸다.
     */
    private boolean isUndoRedoOperation;
    
    public RowHeightResizeEdit(final CalcEditorActivity activity, final CalcSheet sheet, final CellRange2 selectedRange, final int startRow, final int endRow){
        super("", activity, sheet, selectedRange);
        // A single range covering the whole sheet spans rows 0 through getMaxRow, and startRow and
        // endRow are ignored.
        if (selectedRange.getRangeCount() == 1 && selectedRange.getRangeAt(0).isEntireSheet(sheet)) {
            m_startRowIndex = 0;
            m_endRowIndex = sheet.getMaxRow();
        } else {
            // The bounds may come in either order: startRow 7 and endRow 3 give the span 3..7.
            m_startRowIndex = Math.min(startRow, endRow);
            m_endRowIndex = Math.max(startRow, endRow);
        }
        
        // Only the start is clamped, so -1..4 becomes 0..4.
        if (m_startRowIndex < 0) {
            m_startRowIndex = 0;
        }
        
        m_preCollapsedIdx = new ArrayList(3);
        m_postCollapsedIdx = new ArrayList(3);
        
        // Runs after clamping: a span such as -5..-2 becomes 0..-2 and is rejected here.
        if (m_endRowIndex < m_startRowIndex || m_endRowIndex < 0) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Classifies the change between the live row and a snapshot: 2 when the row ends up hidden
     * after being visible or absent, 1 when a hidden row ends up visible or has no snapshot, and 0
     * otherwise, for example when both are hidden or both are absent.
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
     * Marks the book changed and passes a "sizeChanged" event to the activity through
     * firePropertyChange; the editor view is redrawn here only when isUndoRedoOperation is set.
     */
    private void applySheetChange(){
        final CalcSheet sheet = this.sheet;
        sheet.getBook().contentChanged();
        firePropertyChange(sheet, "sizeChanged", null, null);
        if (isUndoRedoOperation) {
            getEditorView().invalidate();
        }
    }
    
    
    
    public void capturePreState(){
        final CalcSheet sheet = this.sheet;
        // Snapshots every row of the span before the resize.
        preRowInfos = new CellEditUndo(sheet, m_startRowIndex, m_endRowIndex);
        
        final CalcSheet sheet1 = this.sheet;
        final CellRange2 selectionRange = this.selection;

        // 후속 rows들의 collapsed 상태를 저장한다.
        for (int i = 0; i < selectionRange.getRangeCount(); i++)
        {
            final CellRange range = selectionRange.getRangeAt(i);
            // With summary rows below their detail, the summary row is the one after the range's
            // last row (rows 5..9 record row 10); otherwise it is the one before the first row
            // (rows 5..9 record row 4). Rows without a RowInfo are not recorded.
            if (sheet1.getOutline().summaryBelow)
            {
                RowInfo tempRi1 = RowInfo.get(sheet1, range.getLastRow() + 1);
                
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
                RowInfo tempRi1 = RowInfo.get(sheet1, range.getFirstRow() - 1);
                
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
        // Each row gets its before-resize snapshot written back; rows whose pre and post snapshots
        // are both null or are the same object are left untouched.
        for (int i = m_startRowIndex; i <= m_endRowIndex; i++) {
            RowSnapshot preState = preRowInfos.getSnapshot(i);
            int collapseFlag = computeCollapseFlag(RowInfo.get(sheet, i), preState);
            RowSnapshot postState = postRowInfos.getSnapshot(i);
            if ((preState == null && postState == null) || preState == postState) {
                continue;
            }
            
            // The row had no RowInfo before the resize, so any RowInfo now present is reset to the
            // default height, outline level 0 and visible rather than removed.
            if (preState == null) {
                if (RowInfo.get(sheet, i) != null) {
                    RowInfo ri = RowInfo.get(sheet, i);
                    ri.setHeight(CalcSheet.DEFAULT_ROW_HEIGHT);
                    ri.outlineLevel = 0;
                    sheet.setRowHidden(i, false);
                }
            } else {
                // The snapshot needs a RowInfo to write into, so one is created when the row
                // currently has none.
                if (RowInfo.get(sheet, i) == null) {
                    RowInfo.create(sheet, i);
                }
                
                RowInfo ri = RowInfo.get(sheet, i);
                ri.setHeight(preState.getHeight(true));
                ri.outlineLevel = preState.getOutlineLevel();
                sheet.setRowHidden(i, preState.isHidden());
            }
        }
        
        
        // Reads the pairs two entries at a time: the i++ inside the first get moves to the
        // Boolean, and the loop's own increment moves to the next Integer.
        for (int i=0; i<m_preCollapsedIdx.size(); i++)
        {
            int tempRowIndex = (Integer)m_preCollapsedIdx.get(i++);
            boolean tempIsOpen = (Boolean)m_preCollapsedIdx.get(i);
            
            RowInfo tempri = RowInfo.get(sheet, tempRowIndex);
            if (tempri != null)
            {
                tempri.setCollapsed(tempIsOpen);
            }
        }
        
        applySheetChange();
        
        // Redraws the view unconditionally, which redo does not do.
        getEditorView().invalidate();
    }
    
    /**
     * Property source로 등록해 둔 인스턴스에 지정한 이름과 값을 가진 event를 발생시키도록 한다.
     */
    protected final void firePropertyChange(
            final Object source,
            final String name,
            final Object oldState,
            final Object newState){
        final CVMutableEvent event = CVMutableEvent.create(source, name, null, newState);
        getActivity().propertyChange(event);
    }
        
    
    
    @Override
    public void redo() {
        super.redo();
        
        final CalcSheet sheet = this.sheet;
        // Mirrors undo, but writes the after-resize snapshot instead.
        for (int i = m_startRowIndex; i <= m_endRowIndex; i++) {
            RowSnapshot postState = postRowInfos.getSnapshot(i);
            int collapseFlag = computeCollapseFlag(RowInfo.get(sheet, i), postState);
            RowSnapshot preState = preRowInfos.getSnapshot(i);
            if ((postState == null && preState == null) || postState == preState) {
                continue;
            }
            
            if (postState == null) {
                if (RowInfo.get(sheet, i) != null) {
                    RowInfo ri = RowInfo.get(sheet, i);
                    ri.setHeight(CalcSheet.DEFAULT_ROW_HEIGHT);
                    ri.outlineLevel = 0;
                    sheet.setRowHidden(i, false);
                }
            } else {
                if (RowInfo.get(sheet, i) == null) {
                    RowInfo.create(sheet, i);
                }
                
                RowInfo ri = RowInfo.get(sheet, i);
                ri.setHeight(postState.getHeight(true));
                ri.outlineLevel = postState.getOutlineLevel();
                sheet.setRowHidden(i, postState.isHidden());
            }
        }
        
        // Reads pairs the same way as in undo, over the collapsed states taken after the resize.
        for (int i=0; i<m_postCollapsedIdx.size(); i++)
        {
            int tempRowIndex = (Integer)m_postCollapsedIdx.get(i++);
            boolean tempIsOpen = (Boolean)m_postCollapsedIdx.get(i);
            
            RowInfo tempri = RowInfo.get(sheet, tempRowIndex);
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
        
        // Snapshots every row of the span after the resize; the loop below records the summary
        // rows' collapsed states by the same rule as capturePreState.
        postRowInfos = new CellEditUndo(sheet, m_startRowIndex, m_endRowIndex);
        
        final CalcSheet sheet1 = this.sheet;
        final CellRange2 selectionRange = this.selection;

        for (int i = 0; i < selectionRange.getRangeCount(); i++)
        {
            final CellRange range = selectionRange.getRangeAt(i);
            if (sheet1.getOutline().summaryBelow)
            {
                RowInfo tempRi1 = RowInfo.get(sheet1, range.getLastRow() + 1);
                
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
                RowInfo tempRi1 = RowInfo.get(sheet1, range.getFirstRow() - 1);
                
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
