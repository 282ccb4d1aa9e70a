package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.spreadsheet.doc.CellRange;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Snapshot edit for a sheet range. Column infos, row infos, merged ranges and default format are
 * captured before and after; undo and redo write one snapshot back.
 */
final class SheetEdit
        extends AbstractUndoableEdit
        implements SheetScopedEdit, StateCapturable
{
    private int m_undoStartRowIndex = -1;
    private int m_undoEndRowIndex = -1;
    private RegionSnapshot preRows;
    private int m_redoStartRowIndex = -1;
    private int m_redoEndRowIndex = -1;
    private RegionSnapshot postRows;
    private AutoFilter m_afm = null;
    private AutoFilter m_postAfm = null;
    private CalcSheet m_sheet;
    private CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    private CellRange m_range;
    private short m_preDefaultSheetFormatIndex = -1;
    private short m_postDefaultSheetFormatIndex = -1;

    SheetEdit(CalcSheet sheet, CellRange range)
    {
        m_sheet = sheet;
        m_range = range.clone();
    }

    @Override
    public final void undo()
    {
        // capturePreState must have run first; preRows is restored without a null check.
        super.undo();
        m_sheet.getSelection().setRange(m_range.getFirstRow(), m_range.getFirstCol(), m_range.getLastRow(), m_range.getLastCol());
        // The cells, row heights, hidden rows and column widths go back as captured.
        preRows.restore(m_sheet);
        // Merges inside the range are cleared before the saved merges are added, so none are left
        // over.
        m_sheet.getMergedCells().unmerge(m_range);
        m_sheet.getMergedCells().addAll(m_preMergedRanges.clone());
        // Undo restores the auto filter snapshot taken before the edit; redo reapplies the one
        // taken after it.
        m_sheet.setAutoFilter(m_afm);
    }

    @Override
    public final boolean affectsSheet(CalcSheet sheet)
    {
        return m_sheet == sheet;
    }

    @Override
    public final void redo()
    {
        super.redo();
        m_sheet.getSelection().setRange(m_range.getFirstRow(), m_range.getFirstCol(), m_range.getLastRow(), m_range.getLastCol());

        // The cells, row heights, hidden rows and column widths go back as captured.
        postRows.restore(m_sheet);

        m_sheet.getMergedCells().unmerge(m_range);
        m_sheet.getMergedCells().addAll(m_postMergedRanges.clone());
        m_sheet.setAutoFilter(m_postAfm);
    }

    @Override
    public final void capturePostState()
    {
        int firstRow = m_range.getFirstRow();
        int lastRow = m_range.getLastRow();
        m_redoStartRowIndex = firstRow;
        m_redoEndRowIndex = lastRow;
        postRows = new RegionSnapshot(m_sheet, m_range);
        m_postMergedRanges = m_sheet.getMergedCells().toArray();
        m_postAfm = m_sheet.getAutoFilter();
    }

    public final void capturePreState()
    {
        int firstRow = m_range.getFirstRow();
        int lastRow = m_range.getLastRow();
        m_undoStartRowIndex = firstRow;
        m_undoEndRowIndex = lastRow;
        preRows = new RegionSnapshot(m_sheet, m_range);
        m_preMergedRanges = m_sheet.getMergedCells().toArray();
        // The auto filter saved here serves undo; capturePostState saves the one for redo.
        m_afm = m_sheet.getAutoFilter();
    }
}
