package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.EditableSheet;
import com.tf.cvcalc.doc.AutoFilterSnapshot;
import com.tf.cvcalc.doc.ColumnInfoList;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RowCellCursor;
import com.tf.spreadsheet.doc.RowCellMap;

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
    private RowCellMap preRows;
    private int m_redoStartRowIndex = -1;
    private int m_redoEndRowIndex = -1;
    private RowCellMap postRows;
    private AutoFilterSnapshot m_afm = null;
    private EditableSheet m_sheet;
    private ColumnInfoList m_preColInfos = null;
    private ColumnInfoList m_postColInfos = null;
    private CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    private CellRange m_range;
    private short m_preDefaultSheetFormatIndex = -1;
    private short m_postDefaultSheetFormatIndex = -1;

    SheetEdit(EditableSheet sheet, CellRange range)
    {
        m_sheet = sheet;
        m_range = range.copy();
    }

    @Override
    public final void undo()
    {
        // capturePreState must have run first; m_preColInfos is cloned without a null check.
        super.undo();
        m_sheet.getSelectionModel().select(m_range);
        m_sheet.setColumnInfos((ColumnInfoList) m_preColInfos.clone());

        // Rows are rewritten over the union of the current sheet span and the snapshot span. E.g.
        // range rows 5..20, sheet rows 0..10, snapshot rows 3..12 gives rows 3..12.
        int startRowIndex = Math.min(Math.max(m_range.getFirstRow(), m_sheet.getFirstRowIndex()),
                preRows.getFirstRowIndex());



        int endRowIndex = Math.max(Math.min(m_range.getLastRow(), m_sheet.getLastRowIndex()),
                preRows.getLastRowIndex());
        for (int rowIndex = startRowIndex; rowIndex <= endRowIndex; rowIndex++)
        {
            // Rows missing from the snapshot are set to null; present ones get a clone, so the
            // snapshot itself is never handed to the sheet.
            m_sheet.setRowInfo(rowIndex, preRows.get(rowIndex) != null ? (RowInfo) preRows.get(rowIndex).clone() : null);
        }
        // Merges inside the range are cleared before the saved merges are added, so none are left
        // over.
        m_sheet.getMergeModel().clearMerged(m_range);
        m_sheet.getMergeModel().addMerged(com.tf.spreadsheet.doc.util.RangeUtil.toSelection(m_preMergedRanges));
        // Undo restores the auto filter snapshot taken for m_range; redo reapplies that same
        // snapshot.
        m_sheet.getAutoFilter().restore(m_afm);
        m_sheet.setDefaultFormatIndex(m_preDefaultSheetFormatIndex);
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
        m_sheet.getSelectionModel().select(m_range);

        m_sheet.setColumnInfos((ColumnInfoList) m_postColInfos.clone());

        int startRowIndex = Math.min(Math.max(m_range.getFirstRow(), m_sheet.getFirstRowIndex()),
                postRows.getFirstRowIndex());



        int endRowIndex = Math.max(Math.min(m_range.getLastRow(), m_sheet.getLastRowIndex()),
                postRows.getLastRowIndex());

        for (int rowIndex = startRowIndex; rowIndex <= endRowIndex; rowIndex++)
        {
            m_sheet.setRowInfo(rowIndex, postRows.get(rowIndex) != null ? (RowInfo) postRows.get(rowIndex).clone() : null);
        }

        m_sheet.getMergeModel().clearMerged(m_range);
        m_sheet.getMergeModel().addMerged(com.tf.spreadsheet.doc.util.RangeUtil.toSelection(m_postMergedRanges));
        m_sheet.getAutoFilter().reapply(m_afm);
        m_sheet.setDefaultFormatIndex(m_postDefaultSheetFormatIndex);
    }

    @Override
    public final void capturePostState()
    {
        if (m_sheet.getColumnInfos() != null)
        {
            m_postColInfos = ((ColumnInfoList) m_sheet.getColumnInfos().clone());
        } else
        {
            m_postColInfos = null;
        }
        int firstRow = m_sheet.getFirstRowIndex();
        int lastRow = m_sheet.getLastRowIndex();
        m_redoStartRowIndex = firstRow;
        m_redoEndRowIndex = lastRow;
        postRows = new RowCellMap();
        RowCellCursor rowCursor = m_sheet.getRowCellCursor();
        while (rowCursor.hasNext())
        {
            // Rows are stored as clones so later edits to the sheet do not reach the snapshot.
            postRows.put(rowCursor.currentRow(), (RowInfo) rowCursor.currentCell.clone());
        }
        m_postMergedRanges = m_sheet.getMergeModel().getMerged();
        m_postDefaultSheetFormatIndex = m_sheet.getDefaultFormatIndex();
    }

    public final void capturePreState()
    {
        m_preColInfos = ((ColumnInfoList) m_sheet.getColumnInfos().clone());
        int firstRow = m_sheet.getFirstRowIndex();
        int lastRow = m_sheet.getLastRowIndex();
        m_undoStartRowIndex = firstRow;
        m_undoEndRowIndex = lastRow;
        preRows = new RowCellMap();
        RowCellCursor rowCursor = m_sheet.getRowCellCursor();
        while (rowCursor.hasNext())
        {
            preRows.put(rowCursor.currentRow(), (RowInfo) rowCursor.currentCell.clone());
        }
        m_preMergedRanges = m_sheet.getMergeModel().getMerged();
        // The auto filter is saved only here, once, and serves both undo and redo.
        m_afm = m_sheet.getAutoFilter().saveRange(m_range);
        m_preDefaultSheetFormatIndex = m_sheet.getDefaultFormatIndex();
    }
}
