package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SsCellValue;

/**
 * The cells a paste reads, by their offset from the copied range's first cell: values, formats,
 * array formulas, the rows' heights and the columns' widths, and the merged ranges of the copy.
 */
public interface CellSource {

    /** The copied range. */
    CellRange getRange();

    int getFirstRow();

    int getFirstColumn();

    int getLastColumn();

    int getRowCount();

    int getColumnCount();

    /** The sheet row of a row offset. */
    int getSourceRow(int rowOffset);

    /** The sheet column of a column offset. */
    int getSourceColumn(int columnOffset);

    /** The cell at the offsets, or null when it is blank. */
    SsCellValue getCell(int rowOffset, int columnOffset);

    /** The range of the array formula the cell at the offsets is the top-left cell of, or null. */
    CellRange getArrayFormula(int rowOffset, int columnOffset);

    /** The format index of the cell at the offsets (0 for the default). */
    short getStyle(int rowOffset, int columnOffset);

    /** The height of the row at the offset in points, or null for the default height. */
    Double getRowHeight(int rowOffset);

    /** Whether the row at the offset is hidden. */
    boolean isRowHidden(int rowOffset);

    /** The width of the column at the offset in characters, or null for the default width. */
    Double getColumnWidth(int columnOffset);

    /** The row offsets holding cells ({first, last}), or null when no cell is copied. */
    int[] getCellRowRange();

    /**
     * Finds the column offsets holding cells in the row at the offset into columnRange
     * ({first, last}); false when the row holds none.
     */
    boolean findColumnRange(int rowOffset, int[] columnRange);

    int getMergeCount();

    /** The copied merged ranges moved so that the copied range starts at (row, column). */
    CellRange[] getMerges(int row, int column);

    /**
     * Copies the conditional formats lying in the copied range of the source sheet to the target
     * sheet, moved so that the range starts at (row, column), leaving out those in excluded.
     */
    void pasteTo(CalcSheet source, CalcSheet target, int row, int column, boolean keepSource, CellRange excluded);
}
