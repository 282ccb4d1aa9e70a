package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcRow;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.AreaSnapshot;
import com.tf.cvcalc.doc.ColumnInfos;
import com.tf.cvcalc.doc.RowBase;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.SsCellValue;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * A class for the editing history of the cells and format of a column.
 */
class ColEdit extends AbstractUndoableEdit implements StateCapturable {

  private CalcSheet m_sheet = null;
  private int m_colIndex = -1;
  private ColumnInfo m_preColInfo = null, m_postColInfo = null;
  private AreaSnapshot preColCells, postColCells; // Cells in column before /after operation.

  private int m_preFirstRowIndex = -1, m_preLastRowIndex = -1, m_postFirstRowIndex = -1,
      m_postLastRowIndex = -1;

  ColEdit(CalcSheet a_sheet, int a_colIdx) {
    m_sheet = a_sheet;
    m_colIndex = a_colIdx;
  }

  /**
   * Does nothing for an inverted or out-of-sheet row span or a null snapshot. Only clears cells
   * the snapshot holds, and drops a row that becomes empty.
   */
  private final void clearColumnCells(int a_firstRow, int a_endRow, AreaSnapshot a_cellRegion) {
    if (a_firstRow > a_endRow || a_firstRow < 0 || a_endRow > m_sheet.getMaxRow()
        || a_cellRegion == null)
      return;

    for (int i = a_firstRow; i <= a_endRow; ++i) {
      SsCellValue cell = a_cellRegion.getCell(i, m_colIndex);
      if (cell != null) {
        RowBase row = (CalcRow) m_sheet.getRow(i);
        if (row != null) {
          row.setCell(m_colIndex, null);
          if (row.isEmpty((short) 0))
            m_sheet.setRow(i, null);
        }
      }
    }
  }

  @Override
  public final void undo() {
    ColumnInfos colInfos = m_sheet.getColumnInfos();
    // A null captured info means the column had none of its own, so any current one is removed.
    if (m_preColInfo == null) {
      if (colInfos.getColumnInfo(m_colIndex) != null)
        colInfos.setColumnInfo((ColumnInfo) null);
    } else {
      // A default-width entry is put in first when the column has none, before the captured clone
      // is set.
      if (colInfos.getColumnInfo(m_colIndex) == null)
        colInfos.setColumnInfo(new ColumnInfo(m_colIndex, m_colIndex,
            m_sheet.getColumnInfos().getDefaultWidth(), (short) 0));

      colInfos.setColumnInfo((ColumnInfo) m_preColInfo.clone());
    }

    // Clears cells held by the post snapshot outside the pre row span. Example: pre rows 3..7
    // clears 0..2 and 8..getMaxRow().
    clearColumnCells(0, m_preFirstRowIndex - 1, postColCells);
    clearColumnCells(m_preLastRowIndex + 1, m_sheet.getMaxRow(), postColCells);

    // With no pre snapshot, only the clearing above applies.
    if (preColCells == null)
      return;

    // Inside the pre span, snapshot cells are cloned back, creating rows on demand. A null entry
    // clears any current cell.
    for (int i = m_preFirstRowIndex; i <= m_preLastRowIndex; i++) {
      SsCellValue cell = preColCells.getCell(i, m_colIndex);
      if (cell != null)
        m_sheet.getOrCreateRow(i).setCell(m_colIndex, (SsCellValue) cell.clone());
      else if (m_sheet.getRow(i) != null)
        ((CalcRow) m_sheet.getRow(i)).setCell(m_colIndex, null);
    }
  }

  @Override
  public final void redo() {
    ColumnInfos colInfos = m_sheet.getColumnInfos();
    if (m_postColInfo == null) {
      if (colInfos.getColumnInfo(m_colIndex) != null)
        colInfos.setColumnInfo((ColumnInfo) null);
    } else {
      if (colInfos.getColumnInfo(m_colIndex) == null)
        colInfos.setColumnInfo(new ColumnInfo(m_colIndex, m_colIndex,
            m_sheet.getColumnInfos().getDefaultWidth(), (short) 0));

      colInfos.setColumnInfo((ColumnInfo) m_postColInfo.clone());
    }

    // Mirror of a(): clears cells the pre snapshot holds outside the post row span.
    clearColumnCells(0, m_postFirstRowIndex - 1, preColCells);
    clearColumnCells(m_postLastRowIndex + 1, m_sheet.getMaxRow(), preColCells);

    if (postColCells == null)
      return;

    for (int i = m_postFirstRowIndex; i <= m_postLastRowIndex; i++) {
      SsCellValue cell = postColCells.getCell(i, m_colIndex);
      if (cell != null)
        m_sheet.getOrCreateRow(i).setCell(m_colIndex, (SsCellValue) cell.clone());
      else if (m_sheet.getRow(i) != null)
        ((CalcRow) m_sheet.getRow(i)).setCell(m_colIndex, null);
    }
  }

  /**
   * Capture status after change
   * @see com.tf.thinkdroid.calc.edit.undo.StateCapturable#capturePostState()
   */
  @Override
  public final void capturePostState() {
    // Cloned so later column-info changes do not alter the capture.
    ColumnInfo colInfo = m_sheet.getColumnInfos().getColumnInfo(m_colIndex);
    m_postColInfo = (colInfo == null) ? null : (ColumnInfo) colInfo.clone();
    m_postFirstRowIndex = m_sheet.getFirstRowOfCol(m_colIndex);
    m_postLastRowIndex = m_sheet.getLastRowOfCol(m_colIndex);
    // A snapshot is taken only when the span holds at least one row. Example: first 2, last 5
    // gives 4 rows. Otherwise postColCells keeps its previous value.
    if ((m_postLastRowIndex - m_postFirstRowIndex + 1) > 0) postColCells = new AreaSnapshot(
        m_sheet, new CellRange(m_postFirstRowIndex, m_colIndex, m_postLastRowIndex, m_colIndex));
  }

  /**
   * Capture status before change
   */
  public final void capturePreState() {
    ColumnInfo colInfo = m_sheet.getColumnInfos().getColumnInfo(m_colIndex);
    m_preColInfo = (colInfo == null) ? null : (ColumnInfo) colInfo.clone();
    m_preFirstRowIndex = m_sheet.getFirstRowOfCol(m_colIndex);
    m_preLastRowIndex = m_sheet.getLastRowOfCol(m_colIndex);
    // Same rule as capturePostState. preColCells stays unset when the span is empty.
    if ((m_preLastRowIndex - m_preFirstRowIndex + 1) > 0) preColCells = new AreaSnapshot(m_sheet,
        new CellRange(m_preFirstRowIndex, m_colIndex, m_preLastRowIndex, m_colIndex));
  }
}
