package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.spreadsheet.doc.Cell;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.MultiRangeSnapshot;
import java.beans.PropertyChangeEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * A class for the editing history of input change.
 */
public class CellInputChangeEdit extends UndoEdit {

  protected CellRange2 m_viewportRegion;

  private ClonedRange preRange;
  /**
   * Ranges of multi-cells for multiple cells input
   */
  private MultiRangeSnapshot preRegion;

  private ClonedRange postRange;

  private MultiRangeSnapshot postRegion;

  private boolean updatePostCell = false;

  /**
   * about ViewPort Region
   */
  private Bundle viewPortRegion;

  /**
   * Is multiple input ?
   */
  protected boolean m_bMultiple;

  /**
   * Is array formula input ?
   */
  private boolean m_bArray;

  protected CellRange2 m_Sel;

  /**
   * Either the same object as m_Sel or a copy of it. It must only be changed after copying, or
   * m_Sel changes too.
   */
  private CellRange2 m_aSel; //temp selection for array input (selection + current cell)

  /**
   * column width information about the selected cells before change / after change
   */
  protected double[][] m_nayPreColWidths;
  protected double[][] m_nayPostColWidths;

  public CellInputChangeEdit(CalcEditorActivity a_activity, CalcSheet a_sheet, int a_nRow,
      int a_nCol, CellRange2 a_Sel, boolean a_bMultiple, boolean a_bArray) {
    super(a_activity, a_sheet, a_nRow, a_nCol);
    m_bMultiple = a_bMultiple;
    m_bArray = a_bArray;
    m_Sel = a_Sel.copy();

    // Width arrays are indexed [range][column - startCol], one row per range in m_Sel. Array input
    // uses only the first range, and single input uses a 1x1 array for the column getLastIndex().
    if (m_bMultiple) {
      m_nayPreColWidths = new double[m_Sel.getRangeCount()][];
      m_nayPostColWidths = new double[m_Sel.getRangeCount()][];
      for (int i = m_Sel.getRangeCount() - 1; i >= 0; --i) {
        m_nayPreColWidths[i] = new double[m_Sel.getRangeAt(i).getColumnCount()];
        m_nayPostColWidths[i] = new double[m_Sel.getRangeAt(i).getColumnCount()];
      }
    } else if (m_bArray) {
      m_nayPreColWidths = new double[1][m_Sel.getRangeAt(0).getColumnCount()];
      m_nayPostColWidths = new double[1][m_Sel.getRangeAt(0).getColumnCount()];
    } else {
      m_nayPreColWidths = new double[1][1];
      m_nayPostColWidths = new double[1][1];
    }

    //temp selection for array input(selection + current cell)
    m_aSel = m_Sel;
    m_bArray = a_bArray;

    // If the formula cell at (a_nRow, a_nCol) lies outside the selection, m_aSel becomes a copy
    // whose last range is that cell's position, so the array's own cell is included.
    if (m_bArray) {
      Cell mainCell = a_sheet.getCell(a_nRow, a_nCol);
      if (mainCell != null && mainCell.getArrayRange() != null && !m_Sel.contains(mainCell.getArrayRange())) {
        m_aSel = m_Sel.copy();
        CellRange[] ranges = m_aSel.getRanges();
        ranges[ranges.length - 1] = mainCell.getArrayRange();
        m_aSel.setRanges(ranges);
      }
    }
  }

  /**
   * Lets the workbook know the formula cells in the range are about to change (it computes the
   * formulas again when they are read).
   */
  private static void removeCellsIn(CalcSheet sheet, CellRange range) {
    sheet.getBook().contentChanged();
  }

  /**
   * Re-registers the formula cells in the range once restored cells are in place. Counterpart of
   * removeCellsIn.
   */
  private static void restoreCellsIn(CalcSheet sheet, CellRange range, boolean delete) {
    sheet.getBook().contentChanged();
  }

  /**
   * Copy cell area. If cell of the same address already exists, compare them and copy only when they are different.
   * @param a_dst dst
   * @param a_src src
   * @param a_cmpDst dst for comparison
   */
  private void copyCellsBetween(CalcSheet a_dst, ClonedRange a_src, ClonedRange a_cmpDst) {
    // A null source cell clears the destination. The sheet puts a copy of each cell in place.
    CellRange r = a_src.getRange();
    for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
      for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
        SsCellValue toCell = a_src.getCell(row, col);
        SsCellValue fromCell = a_cmpDst.getCell(row, col);

        // Reference comparison: a cell object shared by both snapshots is left untouched.
        if (toCell != fromCell) {
          if (toCell != null) {
            a_dst.setCell(row, col, (Cell) toCell);
          } else {
            a_dst.setCell(row, col, (Cell) null);
          }
        }
      }
    }
    a_dst.getBook().contentChanged();
  }

  /**
   * Execute the operation of saved state at Undo / Redo.
   * @param a_bUndo true at Undo, false at Redo.
   */
  private void applyInputState(boolean a_bUndo) {
    // Runs before cells are copied back, so registrations of the outgoing formulas are dropped
    // first.
    CalcSheet sheet = this.sheet;

    if (m_bMultiple) {
      for (int i = m_Sel.getRangeCount() - 1; i >= 0; --i) {
        removeCellsIn(sheet, m_Sel.getRangeAt(i));
      }
    } else if (m_bArray) {
      // The array formula goes back with the cells copied (see copyCellsBetween).
      removeCellsIn(sheet, m_aSel.getActiveRange());
    } else {
      //Remove modified formula
      SsCellValue cell = sheet.getCell(getFirstIndex(), getLastIndex());
      if (cell != null && (cell instanceof Cell)) {
        sheet.getBook().contentChanged();
      }
    }
  }

  /**
   * Restore the state for undo / redo and draw plus screen update
   * @param a_bUndo true at Undo, false at Redo.
   */
  private void revertInputState(boolean a_bUndo) {
    CalcSheet sheet = this.sheet;
    if (m_bMultiple) {
      for (int i = m_Sel.getRangeCount() - 1; i >= 0; --i) {
        restoreCellsIn(sheet, m_Sel.getRangeAt(i), false);
      }
      sheet.setSelection(m_Sel.copy());
    } else if (m_bArray) {
      restoreCellsIn(sheet, m_aSel.getActiveRange(), false);
    } else {
      int row = getFirstIndex();
      int col = getLastIndex();
      sheet.getBook().cellChanged(sheet, row, col);
    }
    // The event carries m_aSel, so a listener also sees the array's own cell when it lies outside
    // the selection.
    getActivity().propertyChange(new PropertyChangeEvent(sheet, "cellContent", null, m_aSel));

    // Viewport saved in capturePostState, restored on both undo and redo.
    getEditorView().restoreScrollState(viewPortRegion);
  }

  /**
   * Set selecting range.
   */
  private void refreshSelection() {
    this.sheet.setSelection(m_Sel.copy());
  }

  @Override
  public final void undo() {
    // Undo order: unregister formulas, copy preRegion/preRange back (compared against the post
    // snapshots), set the selection, re-register formulas and notify, then restore the widths in
    // m_nayPreColWidths.
    super.undo();
    CalcSheet sheet = this.sheet;

    applyInputState(true);

    if (!m_bMultiple) {
      sheet = this.sheet;
      if (updatePostCell) {
        postRange.apply(sheet);
      }
    } else {
      sheet = this.sheet;
      if (updatePostCell) {
        for (int i = 0; i < postRegion.snapshots.size(); i++) {
          postRegion.snapshots.get(i).apply(sheet);
        }
      }
    }
    updatePostCell = false;

    if (m_bMultiple) {
      // preRegion and postRegion are both built from m_Sel, so index i names the same range in
      // each.
      for (int i = 0; i < preRegion.size(); i++) {
        copyCellsBetween(sheet, preRegion.get(i), postRegion.get(i));
      }
    } else {
      copyCellsBetween(sheet, preRange, postRange);
    }

    refreshSelection();
    revertInputState(true);

    if (m_bMultiple || m_bArray) {
      for (int i = m_nayPreColWidths.length - 1; i >= 0; --i) {
        for (int j = m_nayPreColWidths[i].length - 1; j >= 0; --j) {
          // Only widths that differ between the two captures are written.
          if (m_nayPreColWidths[i][j] != m_nayPostColWidths[i][j]) {
            sheet.setColumnWidth(m_Sel.getRangeAt(i).getFirstCol() + j, m_nayPreColWidths[i][j]);
          }
        }
      }
    } else {
      if (m_nayPreColWidths[0][0] != m_nayPostColWidths[0][0]) {
        int nLastIndex = getLastIndex();
        sheet.setColumnWidth(nLastIndex, m_nayPreColWidths[0][0]);
      }
    }
  }

  @Override
  public final void redo() {
    // Redo: same steps as undo() with the roles of the pre and post snapshots and widths swapped.
    super.redo();
    CalcSheet sheet = this.sheet;
    applyInputState(false);

    if (m_bMultiple) {
      for (int i = 0; i < postRegion.size(); i++) {
        copyCellsBetween(sheet, postRegion.get(i), preRegion.get(i));
      }
    } else {
      copyCellsBetween(sheet, postRange, preRange);
    }

    refreshSelection();
    revertInputState(false);

    if (m_bMultiple || m_bArray) {
      for (int i = m_nayPreColWidths.length - 1; i >= 0; --i) {
        for (int j = m_nayPreColWidths[i].length - 1; j >= 0; --j) {
          if (m_nayPreColWidths[i][j] != m_nayPostColWidths[i][j]) {
            sheet.setColumnWidth(m_Sel.getRangeAt(i).getFirstCol() + j, m_nayPostColWidths[i][j]);
          }
        }
      }
    } else {
      if (m_nayPreColWidths[0][0] != m_nayPostColWidths[0][0]) {
        int nLastIndex = getLastIndex();
        sheet.setColumnWidth(nLastIndex, m_nayPostColWidths[0][0]);
      }
    }
  }

  /**
   * STATE_CAPTUREABLE I/F
   */
  public final void capturePostState() {
    CalcSheet sheet = this.sheet;
    if (m_bMultiple) {
      preRegion = new MultiRangeSnapshot(sheet, m_Sel);
      for (int i = m_Sel.getRangeCount() - 1; i >= 0; --i) {
        for (int j = m_Sel.getRangeAt(i).getFirstCol(); j <= m_Sel.getRangeAt(i).getLastCol(); ++j) {
          m_nayPreColWidths[i][j - m_Sel.getRangeAt(i).getFirstCol()] = sheet.getColumnWidth(j);
        }
      }
    } else if (m_bArray) {
      CellRange r = m_Sel.getRangeAt(0);
      // A single cell gets a ClonedRange. Otherwise an ClonedRange of the first range only is
      // taken.
      if (r.isSingleCell()) {
        preRange = new ClonedRange(sheet, r.getFirstRow(), r.getFirstCol());
      } else {
        preRange = new ClonedRange(sheet, m_Sel.getRangeAt(0));
      }

      for (int j = r.getFirstCol(); j <= r.getLastCol(); ++j) {
        // Example: a range over columns 2..4 stores widths at indices 0..2.
        m_nayPreColWidths[0][j - r.getFirstCol()] = sheet.getColumnWidth(j);
      }
    } else {
      int nFirstIndex = getFirstIndex();
      int nLastIndex = getLastIndex();

      preRange = new ClonedRange(sheet, nFirstIndex, nLastIndex);
      m_nayPreColWidths[0][0] = sheet.getColumnWidth(nLastIndex);
    }

    viewPortRegion = new Bundle();
    getEditorView().saveScrollState(viewPortRegion);
  }

  /**
   * Fills postRegion/postRange and m_nayPostColWidths, which redo writes back.
   */
  public final void capturePreState() {
    CalcSheet sheet = this.sheet;

    if (m_bMultiple) {
      postRegion = new MultiRangeSnapshot(sheet, m_Sel);
      for (int i = m_Sel.getRangeCount() - 1; i >= 0; --i) {
        for (int j = m_Sel.getRangeAt(i).getFirstCol(); j <= m_Sel.getRangeAt(i).getLastCol(); ++j) {
          m_nayPostColWidths[i][j - m_Sel.getRangeAt(i).getFirstCol()] = sheet.getColumnWidth(j);
        }
      }
    } else if (m_bArray) {
      CellRange r = m_Sel.getRangeAt(0);
      if (r.isSingleCell()) {
        postRange = new ClonedRange(sheet, r.getFirstRow(), r.getFirstCol());
      } else {
        postRange = new ClonedRange(sheet, m_Sel.getRangeAt(0));
      }

      for (int j = r.getFirstCol(); j <= r.getLastCol(); ++j) {
        m_nayPostColWidths[0][j - r.getFirstCol()] = sheet.getColumnWidth(j);
      }
    } else {
      int nFirstIndex = getFirstIndex();
      int nLastIndex = getLastIndex();

      postRange = new ClonedRange(sheet, nFirstIndex, nLastIndex);
      m_nayPostColWidths[0][0] = sheet.getColumnWidth(nLastIndex);
    }

  }
}
