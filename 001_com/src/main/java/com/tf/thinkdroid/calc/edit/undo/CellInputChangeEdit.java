package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.calc.doc.CalcFormulaCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.AreaSnapshot;
import com.tf.calc.doc.edit.CellSnapshot;
import com.tf.calc.doc.edit.MultiRangeSnapshot;
import com.tf.calc.doc.edit.RangeSnapshot;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CvCell;
import com.tf.cvcalc.doc.FormulaManager;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.RangeIterator;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * A class for the editing history of input change.
 */
public class CellInputChangeEdit extends UndoEdit {

  /**
   * Filled by capturePostState. A clone of it is restored in applyInputState when a_bUndo is
   * false, and it is applied in revertInputState when a_bUndo is true.
   */
  private FormulaManager m_postFormulaMgr;
  private FormulaManager m_preFormulaMgr;

  protected CellRange2 m_viewportRegion;

  private RangeSnapshot preRange;
  /**
   * Ranges of multi-cells for multiple cells input
   */
  private MultiRangeSnapshot preRegion;

  private RangeSnapshot postRange;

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
  protected short[][] m_nayPreColWidths;
  protected short[][] m_nayPostColWidths;

  public CellInputChangeEdit(CalcEditorActivity a_activity, CalcSheet a_sheet, int a_nRow,
      int a_nCol, CellRange2 a_Sel, boolean a_bMultiple, boolean a_bArray) {
    super(a_activity, a_sheet, a_nRow, a_nCol);
    m_bMultiple = a_bMultiple;
    m_bArray = a_bArray;
    m_Sel = a_Sel.copy();

    // Width arrays are indexed [range][column - startCol], one row per range in m_Sel. Array input
    // uses only the first range, and single input uses a 1x1 array for the column getLastIndex().
    if (m_bMultiple) {
      m_nayPreColWidths = new short[m_Sel.size()][];
      m_nayPostColWidths = new short[m_Sel.size()][];
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        m_nayPreColWidths[i] = new short[m_Sel.get(i).getColumnCount()];
        m_nayPostColWidths[i] = new short[m_Sel.get(i).getColumnCount()];
      }
    } else if (m_bArray) {
      m_nayPreColWidths = new short[1][m_Sel.get(0).getColumnCount()];
      m_nayPostColWidths = new short[1][m_Sel.get(0).getColumnCount()];
    } else {
      m_nayPreColWidths = new short[1][1];
      m_nayPostColWidths = new short[1][1];
    }

    //temp selection for array input(selection + current cell)
    m_aSel = m_Sel;
    m_bArray = a_bArray;

    // If the formula cell at (a_nRow, a_nCol) lies outside the selection, m_aSel becomes a copy
    // whose last range is that cell's position, so the array's own cell is included.
    if (m_bArray) {
      CvCell mainCell = a_sheet.getFormulaManager().getCell(a_nRow, a_nCol);
      if (mainCell != null && !m_Sel.getRangeSet().contains(mainCell.position)) {
        m_aSel = m_Sel.copy();
        m_aSel.set(m_aSel.size() - 1, mainCell.position);
      }
    }
  }

  /**
   * Unregisters every formula cell in the range. The cast assumes that iterating with flag 64
   * yields only CalcFormulaCell values.
   */
  private static void removeCellsIn(CalcSheet sheet, CellRange range) {
    RangeIterator it = sheet.iterateCells((byte) 64, range.getStartRow(), range.getStartCol(),
        range.getEndRow(), range.getEndCol());
    while (it.hasNext()) {
      CalcFormulaCell formulaCell = (CalcFormulaCell) it.current.getValue();
      sheet.unregisterObject(formulaCell);
    }
  }

  /**
   * Re-registers the formula cells in the range once restored cells are in place. Counterpart of
   * removeCellsIn.
   */
  private static void restoreCellsIn(CalcSheet sheet, CellRange range, boolean delete) {
    RangeIterator it = sheet.iterateCells((byte) 64, range.getStartRow(), range.getStartCol(),
        range.getEndRow(), range.getEndCol());
    while (it.hasNext()) {
      CalcFormulaCell formulaCell = (CalcFormulaCell) it.current.getValue();
      sheet.registerObject(formulaCell);
    }
  }

  /**
   * Copy cell area. If cell of the same address already exists, compare them and copy only when they are different.
   * @param a_dst dst
   * @param a_src src
   * @param a_cmpDst dst for comparison
   */
  private void copyCellsBetween(CVSheet a_dst, RangeSnapshot a_src, RangeSnapshot a_cmpDst) {
    // A null source cell clears the destination. Formula cells are attached to this edit's sheet
    // before being cloned into a_dst.
    CellRange r = a_src.getRange();
    for (int row = r.getStartRow(); row <= r.getEndRow(); row++) {
      for (int col = r.getStartCol(); col <= r.getEndCol(); col++) {
        SsCellValue toCell = a_src.getCell(row, col);
        SsCellValue fromCell = a_cmpDst.getCell(row, col);

        // Reference comparison: a cell object shared by both snapshots is left untouched.
        if (toCell != fromCell) {
          if (toCell != null) {
            if (toCell instanceof CalcFormulaCell) {
              ((CalcFormulaCell) toCell).attachSheet(sheet);
            }
            a_dst.setCell(row, col, (SsCellValue) toCell.clone());
          } else {
            a_dst.setCell(row, col, (SsCellValue) null);
          }
        }
      }
    }
    ((CalcSheet) a_dst).refreshColumnBlocks(r.getStartRow(), r.getEndRow());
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
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        removeCellsIn(sheet, m_Sel.get(i));
      }
    } else if (m_bArray) {
      removeCellsIn(sheet, m_aSel.getArrayRange());
      if (a_bUndo) {
        if (m_preFormulaMgr != null)
          sheet.getFormulaManager().restoreFormulas((FormulaManager) m_preFormulaMgr.clone());
      } else {
        if (m_postFormulaMgr != null)
          sheet.getFormulaManager().restoreFormulas((FormulaManager) m_postFormulaMgr.clone());
      }
    } else {
      //Remove modified formula
      SsCellValue cell = sheet.getCell(getFirstIndex(), getLastIndex());
      if (cell != null && (cell instanceof CalcFormulaCell)) {
        sheet.unregisterObject((CalcFormulaCell) cell);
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
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        restoreCellsIn(sheet, m_Sel.get(i), false);
      }
      sheet.updateSelection(m_Sel.copy());
    } else if (m_bArray) {
      // Applies the snapshot opposite to the one restored in applyInputState: on undo,
      // m_postFormulaMgr.
      FormulaManager formulas = sheet.getFormulaManager();
      if (!a_bUndo) {
        if (m_preFormulaMgr != null)
          formulas.applyFormulas(m_preFormulaMgr);
      } else {
        if (m_postFormulaMgr != null)
          formulas.applyFormulas(m_postFormulaMgr);
      }
      restoreCellsIn(sheet, m_aSel.getArrayRange(), false);
    } else {
      int row = getFirstIndex();
      int col = getLastIndex();
      sheet.updateCellAt(row, col);
      sheet.refreshColumnBlocks(row, row);
      SsCellValue cell = sheet.getCell(row, col);
      if (cell != null && (cell instanceof CalcFormulaCell)) {
        sheet.registerObject((CalcFormulaCell) cell);
      }
    }
    // The event carries m_aSel, so a listener also sees the array's own cell when it lies outside
    // the selection.
    getActivity().propertyChange(new CVEvent(sheet, "cellContent", null, m_aSel));

    getEditorView().updateViewState(sheet.getViewState());
    // Viewport saved in capturePostState, restored on both undo and redo.
    getEditorView().restoreViewState(viewPortRegion);
  }

  /**
   * Set selecting range.
   */
  private void refreshSelection() {
    getEditorView().setSelection(m_Sel);
  }

  @Override
  public final void undo() {
    // Undo order: unregister formulas, copy preRegion/preRange back (compared against the post
    // snapshots), set the selection, re-register formulas and notify, then restore the widths in
    // m_nayPreColWidths.
    super.undo();
    CalcSheet sheet = this.sheet;

    getEditorView().updateViewState(sheet.getViewState());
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
          ((RangeSnapshot) postRegion.snapshots.get(i)).apply(sheet);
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

    if (m_bMultiple) {
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        for (int j = m_nayPreColWidths[i].length - 1; j >= 0; --j) {
          // Only widths that differ between the two captures are written.
          if (m_nayPreColWidths[i][j] != m_nayPostColWidths[i][j]) {
            sheet.getColumnInfos().setWidth(m_Sel.get(i).getStartCol(),
                m_Sel.get(i).getStartCol(), m_nayPreColWidths[i][j]);
          }
        }
      }
    } else {
      if (m_nayPreColWidths[0][0] != m_nayPostColWidths[0][0]) {
        int nLastIndex = getLastIndex();
        sheet.getColumnInfos().setWidth(nLastIndex, nLastIndex, m_nayPreColWidths[0][0]);
      }
    }
  }

  @Override
  public final void redo() {
    // Redo: same steps as a() with the roles of the pre and post snapshots and widths swapped.
    super.redo();
    CalcSheet sheet = this.sheet;
    getEditorView().updateViewState(sheet.getViewState());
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

    if (m_bMultiple) {
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        for (int j = m_nayPreColWidths[i].length - 1; j >= 0; --j) {
          if (m_nayPreColWidths[i][j] != m_nayPostColWidths[i][j]) {
            sheet.getColumnInfos().setWidth(m_Sel.get(i).getStartCol(),
                m_Sel.get(i).getStartCol(), m_nayPostColWidths[i][j]);
          }
        }
      }
    } else {
      if (m_nayPreColWidths[0][0] != m_nayPostColWidths[0][0]) {
        int nLastIndex = getLastIndex();
        sheet.getColumnInfos().setWidth(nLastIndex, nLastIndex, m_nayPostColWidths[0][0]);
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
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        for (int j = m_Sel.get(i).getStartCol(); j <= m_Sel.get(i).getEndCol(); ++j) {
          m_nayPreColWidths[i][j - m_Sel.get(i).getStartCol()] = sheet.getColumnInfos().getWidth(
              j);
        }
      }
    } else if (m_bArray) {
      CellRange r = m_Sel.get(0);
      // A single cell gets a CellSnapshot. Otherwise an AreaSnapshot of the first range only is
      // taken.
      if (r.isSingleCell()) {
        preRange = new CellSnapshot(sheet, r.getStartRow(), r.getStartCol());
      } else {
        preRange = new AreaSnapshot(sheet, m_Sel.get(0));
      }

      for (int j = r.getStartCol(); j <= r.getEndCol(); ++j) {
        // Example: a range over columns 2..4 stores widths at indices 0..2.
        m_nayPreColWidths[0][j - r.getStartCol()] = sheet.getColumnInfos().getWidth(j);
      }
    } else {
      int nFirstIndex = getFirstIndex();
      int nLastIndex = getLastIndex();

      preRange = new CellSnapshot(sheet, nFirstIndex, nLastIndex);
      m_nayPreColWidths[0][0] = sheet.getColumnInfos().getWidth(nLastIndex);
    }

    viewPortRegion = new Bundle();
    getEditorView().saveViewState(viewPortRegion);

    // The cast requires m_aSel's runtime type to implement AutofitTarget.
    m_postFormulaMgr = sheet.getFormulaManager().snapshotFormulas(
        (AutofitTarget) m_aSel);
  }

  /**
   * Fills postRegion/postRange and m_nayPostColWidths, which b() writes back, plus m_preFormulaMgr
   * from the range set of m_aSel.
   */
  public final void capturePreState() {
    CalcSheet sheet = this.sheet;

    if (m_bMultiple) {
      postRegion = new MultiRangeSnapshot(sheet, m_Sel);
      for (int i = m_Sel.size() - 1; i >= 0; --i) {
        for (int j = m_Sel.get(i).getStartCol(); j <= m_Sel.get(i).getEndCol(); ++j) {
          m_nayPostColWidths[i][j - m_Sel.get(i).getStartCol()] = sheet.getColumnInfos().getWidth(
              j);
        }
      }
    } else if (m_bArray) {
      CellRange r = m_Sel.get(0);
      if (r.isSingleCell()) {
        postRange = new CellSnapshot(sheet, r.getStartRow(), r.getStartCol());
      } else {
        postRange = new AreaSnapshot(sheet, m_Sel.get(0));
      }

      for (int j = r.getStartCol(); j <= r.getEndCol(); ++j) {
        m_nayPostColWidths[0][j - r.getStartCol()] = sheet.getColumnInfos().getWidth(j);
      }
    } else {
      int nFirstIndex = getFirstIndex();
      int nLastIndex = getLastIndex();

      postRange = new CellSnapshot(sheet, nFirstIndex, nLastIndex);
      m_nayPostColWidths[0][0] = sheet.getColumnInfos().getWidth(nLastIndex);
    }

    m_preFormulaMgr = sheet.getFormulaManager().snapshotRange(m_aSel.getRangeSet());
  }
}
