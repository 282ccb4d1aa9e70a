/*
 * Records one column's own width and the cells it holds, before and after a change, and puts
 * either state back on undo or redo. Each capture scans the sheet's cells for the column's first
 * and last occupied rows and clones that row span. undo and redo reset the width first, then clear
 * cells lying outside the target span, then write the target span back cell by cell. Both captures
 * must run before undo or redo, since each side reads the other's snapshot.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.SsCellValue;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * A class for the editing history of the cells and format of a column.
 */
class ColEdit extends AbstractUndoableEdit implements StateCapturable {

  private CalcSheet m_sheet = null;
  private int m_colIndex = -1;
  private Double m_preColInfo = null, m_postColInfo = null; // The column's own width, null when none.
  private ClonedRange preColCells, postColCells; // Cells in column before /after operation.

  /**
   * Occupied row span found at each capture; the finders return -1 when the column holds no cells.
   */
  private int m_preFirstRowIndex = -1, m_preLastRowIndex = -1, m_postFirstRowIndex = -1,
      m_postLastRowIndex = -1;

  ColEdit(CalcSheet a_sheet, int a_colIdx) {
    m_sheet = a_sheet;
    m_colIndex = a_colIdx;
  }

  /**
   * Empties each row in the span where the snapshot holds a cell, and does nothing when the span
   * is reversed, negative, past getMaxRow, or the snapshot is null.
   */
  private final void clearColumnCells(int a_firstRow, int a_endRow, ClonedRange a_cellRegion) {
    if (a_firstRow > a_endRow || a_firstRow < 0 || a_endRow > m_sheet.getMaxRow()
        || a_cellRegion == null)
      return;

    for (int i = a_firstRow; i <= a_endRow; ++i) {
      SsCellValue cell = a_cellRegion.getCell(i, m_colIndex);
      if (cell != null) {
        m_sheet.setCell(i, m_colIndex, null);
      }
    }
  }

  @Override
  public final void undo() {
    // A null width means the column had no entry of its own in the width map, so the entry is
    // removed rather than set.
    if (m_preColInfo == null) {
      m_sheet.getColumnWidths().remove(m_colIndex);
    } else {
      m_sheet.setColumnWidth(m_colIndex, m_preColInfo);
    }

    // Example: a pre span of rows 3..7 clears rows 0..2 and 8..max, but only where the post
    // snapshot had cells, removing cells the change added outside the old span.
    clearColumnCells(0, m_preFirstRowIndex - 1, postColCells);
    clearColumnCells(m_preLastRowIndex + 1, m_sheet.getMaxRow(), postColCells);

    if (preColCells == null)
      return;

    // A null snapshot cell clears the sheet cell, so rows empty inside the old span are emptied
    // again.
    for (int i = m_preFirstRowIndex; i <= m_preLastRowIndex; i++) {
      SsCellValue cell = preColCells.getCell(i, m_colIndex);
      if (cell != null)
        m_sheet.setCell(i, m_colIndex, (Cell) cell);
      else
        m_sheet.setCell(i, m_colIndex, null);
    }
  }

  @Override
  public final void redo() {
    if (m_postColInfo == null) {
      m_sheet.getColumnWidths().remove(m_colIndex);
    } else {
      m_sheet.setColumnWidth(m_colIndex, m_postColInfo);
    }

    // Mirror of undo(): clears cells the pre snapshot holds outside the post row span.
    clearColumnCells(0, m_postFirstRowIndex - 1, preColCells);
    clearColumnCells(m_postLastRowIndex + 1, m_sheet.getMaxRow(), preColCells);

    if (postColCells == null)
      return;

    for (int i = m_postFirstRowIndex; i <= m_postLastRowIndex; i++) {
      SsCellValue cell = postColCells.getCell(i, m_colIndex);
      if (cell != null)
        m_sheet.setCell(i, m_colIndex, (Cell) cell);
      else
        m_sheet.setCell(i, m_colIndex, null);
    }
  }

  /**
   * Capture status after change
   * @see com.tf.thinkdroid.calc.edit.undo.StateCapturable#capturePostState()
   */
  @Override
  public final void capturePostState() {
    // get yields null when the column has no width of its own, which redo turns into a removal.
    m_postColInfo = m_sheet.getColumnWidths().get(m_colIndex);
    m_postFirstRowIndex = getFirstRowOfCol(m_colIndex);
    m_postLastRowIndex = getLastRowOfCol(m_colIndex);
    if ((m_postLastRowIndex - m_postFirstRowIndex + 1) > 0) postColCells = new ClonedRange(
        m_sheet, new CellRange(m_postFirstRowIndex, m_colIndex, m_postLastRowIndex, m_colIndex));
  }

  /**
   * Capture status before change
   */
  public final void capturePreState() {
    m_preColInfo = m_sheet.getColumnWidths().get(m_colIndex);
    m_preFirstRowIndex = getFirstRowOfCol(m_colIndex);
    m_preLastRowIndex = getLastRowOfCol(m_colIndex);
    if ((m_preLastRowIndex - m_preFirstRowIndex + 1) > 0) preColCells = new ClonedRange(m_sheet,
        new CellRange(m_preFirstRowIndex, m_colIndex, m_preLastRowIndex, m_colIndex));
  }

  /** The first row holding a cell in the column; -1 when it has none. */
  private int getFirstRowOfCol(int col) {
    int first = -1;
    // Walks every cell the sheet iterator yields, so cost grows with the sheet's cell count, not
    // with the column's height.
    for (java.util.Iterator<Cell> it = m_sheet.cellIterator(); it.hasNext();) {
      Cell c = it.next();
      // first < 0 means no match yet, so the first cell found in the column always sets it.
      if (c.getCol() == col && (first < 0 || c.getRow() < first))
        first = c.getRow();
    }
    return first;
  }

  /** The last row holding a cell in the column; -1 when it has none. */
  private int getLastRowOfCol(int col) {
    int last = -1;
    for (java.util.Iterator<Cell> it = m_sheet.cellIterator(); it.hasNext();) {
      Cell c = it.next();
      // Starting at -1 lets any matching row, including row 0, replace it.
      if (c.getCol() == col && c.getRow() > last)
        last = c.getRow();
    }
    return last;
  }
}
