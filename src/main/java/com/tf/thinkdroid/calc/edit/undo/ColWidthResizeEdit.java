/*
 * Records a sheet's column layout before and after a resize so that undo and redo can put either
 * one back. A caller runs capturePreState, changes the columns, then runs capturePostState. Undo
 * applies the pre table and redo applies the post table, and each then fires a size-changed event
 * and redraws. Both capture methods also append, for each selected range, the neighbouring column
 * and whether it is collapsed.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.undo.ColInfoTable.ColInfo;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;

/**
 * For column width resize undo
 */
public class ColWidthResizeEdit extends SheetUndoEdit implements SheetScopedEdit, StateCapturable { 
    /**
     * Default column width read in capturePreState. Undo writes it back into m_preColInfos before
     * applying that table.
     */
    private double m_preDefaultColWidth;
    private double m_postDefaultColWidth; 
    /**
     * Read in capturePreState. Undo dereferences it, so capturePreState must run before undo.
     */
    private ColInfoTable m_preColInfos;
    private ColInfoTable m_postColInfos;
    /**
     * Flat list of pairs: an Integer column followed by a Boolean collapsed flag. There is one
     * pair per selected range whose neighbouring column has info, and the list is never cleared,
     * so a second capture adds more pairs.
     */
    private ArrayList m_preCollapsed;
    private ArrayList m_postCollapsed;
    private int m_startColIndex;
    private int m_endColIndex;
    protected CellRange2 m_viewportRegion;
    private boolean isUndoRedoOperation;
    
    public ColWidthResizeEdit(CalcEditorActivity activity, CalcSheet sheet, CellRange2 selection, int m_startColIndex, int m_endColIndex) {
        super("", activity, sheet, selection);
        
        // A single range covering the whole sheet widens the span to every column, from 0 to the
        // sheet's maximum column, whatever indices were passed.
        if(selection.getRangeCount() == 1 && selection.getRangeAt(0).isEntireSheet(sheet)) {
            this.m_startColIndex = 0;
            this.m_endColIndex = sheet.getMaxColumn();
        } else {
            // Other selections keep the passed indices, ordered so that start is the smaller one:
            // 7 and 2 give 2..7.
            this.m_startColIndex = Math.min(m_startColIndex, m_endColIndex);
            this.m_endColIndex = Math.max(m_startColIndex, m_endColIndex);
        }
        
        // A negative start is clamped to 0, so -3 and 5 give 0..5.
        if (this.m_startColIndex < 0) { 
            this.m_startColIndex = 0;
        }

        m_preCollapsed = new ArrayList(3);
        m_postCollapsed = new ArrayList(3);
        
        // Start is already ordered and clamped, so only a negative end fails here. For example, -5
        // and -1 clamp start to 0, then end -1 is below it and the constructor throws
        // IllegalArgumentException.
        if (this.m_endColIndex < this.m_startColIndex || this.m_endColIndex < 0) { 
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Compares the state of a column in two column info tables.
     * 
     * @return 0 if both tables agree, otherwise 1 or 2 depending on which table marks the column.
     */
    private static int compareColCollapse(ColInfoTable a, ColInfoTable b, int col) {
        ColInfo aInfo = a.getColInfo(col);
        ColInfo bInfo = b.getColInfo(col);

        int ret = 0;
        // When a has no info for the column, b decides. A hidden column in b gives 2. Otherwise
        // the tables' outline levels decide: only b above level 0 gives 1, and only a above level
        // 0 gives 2.
        if(aInfo == null) {
            if(bInfo != null && bInfo.isHidden()) {
                ret = 2;
            } else if(a.getOutlineLevel() == 0 && b.getOutlineLevel() > 0) {
                ret = 1;
            } else if(a.getOutlineLevel() > 0 && b.getOutlineLevel() == 0) {
                ret = 2;
            }
        } else if(bInfo == null) {
            ret = aInfo.isHidden() ? 1 : 0;
        } else {
            // With info in both tables, only a difference in the hidden flag counts; two hidden or
            // two shown columns give 0.
            if(aInfo.isHidden() && !bInfo.isHidden()) {
                ret = 1;
            } else if(!aInfo.isHidden() && bInfo.isHidden()) {
                ret = 2;
            }
        }
        
        return ret;
    }


    /**
     * Sets a copy of the stored selection on the sheet, tells the activity that sizes changed,
     * then redraws the editor view.
     */
    private void fireSizeChanged() {
        CalcSheet sheet = this.sheet;
        sheet.setSelection(selection.copy());
        CVMutableEvent evt = CVMutableEvent.obtain(sheet, "sizeChanged", null, null);

        getActivity().propertyChange(evt);
        refreshView();
    }


    @Override
    public final void undo() { 
        super.undo();
        
        CalcSheet sheet = this.sheet;
        CellRange2 selection = this.selection;
        ColInfoTable colInfos = ColInfoTable.of(sheet);

        // The scan spans the union of both tables' column bounds, with a missing table counted as
        // column 0. Bounds 2..5 and 4..9 give columns 2..9.
        int start1 = m_preColInfos != null ? m_preColInfos.getFirstCol() : 0;
        int start2 = m_postColInfos != null ? m_postColInfos.getFirstCol() : 0;
        int startCol = Math.min(start1, start2);
        
        int end1 = m_preColInfos != null ? m_preColInfos.getLastCol() : 0;
        int end2 = m_postColInfos != null ? m_postColInfos.getLastCol() : 0;
        int endCol = Math.max(end1, end2);

        for(int col = startCol; col <= endCol; col++) {
            compareColCollapse(colInfos, m_preColInfos, col);
        }
        
        // The captured default width goes into the stored table first, and then a clone of that
        // table, not the stored one, is applied to the sheet.
        m_preColInfos.setDefaultColWidth(this.m_preDefaultColWidth);
        ((ColInfoTable)m_preColInfos.clone()).applyTo(sheet);

        fireSizeChanged();

        // Besides the editor view redrawn in fireSizeChanged, undo also invalidates the book view;
        // redo does not.
        getActivity().getEditorBookView().invalidate();
    }


    @Override
    public final void redo() { 
        super.redo();
        
        CalcSheet sheet = this.sheet;
        CellRange2 selection = this.selection;
        ColInfoTable colInfos = ColInfoTable.of(sheet);

        int start1 = m_preColInfos != null ? m_preColInfos.getFirstCol() : 0;
        int start2 = m_postColInfos != null ? m_postColInfos.getFirstCol() : 0;
        int startCol = Math.min(start1, start2);
        
        int end1 = m_preColInfos != null ? m_preColInfos.getLastCol() : 0;
        int end2 = m_postColInfos != null ? m_postColInfos.getLastCol() : 0;
        int endCol = Math.max(end1, end2);

        for(int col = startCol; col <= endCol; col++) {
            compareColCollapse(colInfos, m_postColInfos, col);
        }

        // Same steps as undo, using the post width and table read in capturePostState.
        m_postColInfos.setDefaultColWidth(this.m_postDefaultColWidth);
        ((ColInfoTable)m_postColInfos.clone()).applyTo(sheet);

        fireSizeChanged();
    }
    
    @Override
    public final void capturePostState() { 
        CalcSheet sheet = this.sheet;
        this.m_postDefaultColWidth = ColInfoTable.of(sheet).getDefaultColWidth();
        this.m_postColInfos = ColInfoTable.of(sheet);
        
        CalcSheet s = this.sheet;
        CellRange2 selection = this.selection;
        ColInfoTable colInfos = ColInfoTable.of(s);
        for(int i=0;i<selection.getRangeCount();i++) { 
            CellRange leading = selection.getRangeAt(i);
                // With outline summaries on the right, the column after the range's last column is
                // checked; otherwise it is the column before its first. For a range over columns
                // 2..4 that is column 5 or column 1.
                if(s.getOutline().summaryRight) {
                                    ColInfo info = colInfos.getColInfo(leading.getLastCol() + 1);
                    if(info != null) {
                        this.m_postCollapsed.add(Integer.valueOf(leading.getLastCol() + 1));
                        if(info.isCollapsed()) {
                            this.m_postCollapsed.add(Boolean.TRUE);
                        } else {
                            this.m_postCollapsed.add(Boolean.FALSE);
                        }
                    }
                } else {
                    ColInfo info = colInfos.getColInfo(leading.getFirstCol() - 1);
                    if(info != null) {
                        this.m_postCollapsed.add(Integer.valueOf(leading.getFirstCol() - 1));
                        if(info.isCollapsed()) {
                            this.m_postCollapsed.add(Boolean.TRUE);
                        } else {
                            this.m_postCollapsed.add(Boolean.FALSE);
                        }
                    }
                }
        }                
    }
    
    /**
     * Must run before the columns change. It fills the pre fields the same way capturePostState
     * fills the post fields.
     */
    public final void capturePreState() {
        CalcSheet sheet = this.sheet;
        this.m_preDefaultColWidth = ColInfoTable.of(sheet).getDefaultColWidth();
        this.m_preColInfos = ColInfoTable.of(sheet);

        // save the collapse state of the columns next to each range.
        CalcSheet s = this.sheet;
        CellRange2 selection = this.selection;
        ColInfoTable colInfos = ColInfoTable.of(s);
        for(int i=0;i<selection.getRangeCount();i++) { 
            CellRange leading = selection.getRangeAt(i);
                if(s.getOutline().summaryRight) {
                                    ColInfo info = colInfos.getColInfo(leading.getLastCol() + 1);
                    if(info != null) {
                        this.m_preCollapsed.add(Integer.valueOf(leading.getLastCol() + 1));
                        if(info.isCollapsed()) {
                            this.m_preCollapsed.add(Boolean.TRUE);
                        } else {
                            this.m_preCollapsed.add(Boolean.FALSE);
                        }
                    }
                } else {
                    ColInfo info = colInfos.getColInfo(leading.getFirstCol() - 1);
                    if(info != null) {
                        this.m_preCollapsed.add(Integer.valueOf(leading.getFirstCol() - 1));
                        if(info.isCollapsed()) {
                            this.m_preCollapsed.add(Boolean.TRUE);
                        } else {
                            this.m_preCollapsed.add(Boolean.FALSE);
                        }
                    }
                }
        }
    }

    /** Draws the editor's book view again. */
    private void refreshView() {
        getEditorView().invalidate();
    }
}
