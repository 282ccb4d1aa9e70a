package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SsCellValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A copy of a range of a sheet's cells, taken when an edit starts so the edit can put them back:
 * each cell's value or formula and format (as {@link Cell#clone()} copies it), and the merged
 * ranges lying in the range.
 */
public class ClonedRange {

    public final CalcSheet sheet;
    public CellRange range;
    /** The copied cells (blank cells are not kept). */
    public final Cell[] cells;
    private final Map<Long, Cell> cellMap = new HashMap<Long, Cell>();
    private final CellRange[] mergedRanges;

    public ClonedRange(CalcSheet sheet, CellRange range) {
        this.sheet = sheet;
        this.range = new CellRange(range);
        List<Cell> copies = new ArrayList<Cell>();
        for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
            Cell cell = it.next();
            if (range.contains(cell.getRow(), cell.getCol())) {
                Cell copy = cell.clone();
                copies.add(copy);
                cellMap.put(key(cell.getRow(), cell.getCol()), copy);
            }
        }
        this.cells = copies.toArray(new Cell[copies.size()]);
        List<CellRange> merged = new ArrayList<CellRange>();
        for (CellRange m : sheet.getMergedRegions()) {
            if (range.intersects(m)) {
                merged.add(new CellRange(m));
            }
        }
        this.mergedRanges = merged.toArray(new CellRange[merged.size()]);
    }

    /** A copy of one cell. */
    public ClonedRange(CalcSheet sheet, int row, int col) {
        this(sheet, new CellRange(row, col, row, col));
    }

    private static long key(int row, int col) {
        return ((long) row << 16) | col;
    }

    /** The copies this one is made of: a copy of one range is made of itself. */
    public ClonedRange[] getChildren() {
        return new ClonedRange[] {this};
    }

    public CellRange getRange() {
        return range;
    }

    public CellRange getCellRange() {
        return range;
    }

    public CellRange getBoundingRange() {
        return range;
    }

    public CellRange getTargetRange() {
        return range;
    }

    public int getFirstRow() {
        return range.getFirstRow();
    }

    public int getLastRow() {
        return range.getLastRow();
    }

    /** The copied cell (a {@link Cell#clone()}) at the sheet's row and column, or null when it was blank. */
    public SsCellValue getCell(int row, int col) {
        return cellMap.get(key(row, col));
    }

    /** The copied cell at the range's index (row by row), or null when it was blank. */
    public SsCellValue getCellAt(int index) {
        int cols = range.getColCount();
        return getCell(range.getFirstRow() + index / cols, range.getFirstCol() + index % cols);
    }

    /** The merged ranges that lay in the range when it was copied. */
    public CellRange[] getMergedRanges() {
        return mergedRanges;
    }

    /**
     * Puts the copied cells back on the sheet at the range: cells that were blank become blank
     * again, and the merged ranges in the range become the copied ones.
     */
    public void apply(CalcSheet target) {
        List<long[]> blanks = new ArrayList<long[]>();
        for (Iterator<Cell> it = target.cellIterator(); it.hasNext();) {
            Cell cell = it.next();
            if (range.contains(cell.getRow(), cell.getCol()) && !cellMap.containsKey(key(cell.getRow(), cell.getCol()))) {
                blanks.add(new long[] {cell.getRow(), cell.getCol()});
            }
        }
        for (long[] b : blanks) {
            target.setCell((int) b[0], (int) b[1], null);
        }
        for (Cell copy : cells) {
            target.setCell(copy.getRow(), copy.getCol(), copy);
        }
        List<CellRange> merged = target.getMergedRegions();
        for (Iterator<CellRange> it = merged.iterator(); it.hasNext();) {
            if (range.intersects(it.next())) {
                it.remove();
            }
        }
        for (CellRange m : mergedRanges) {
            merged.add(new CellRange(m));
        }
    }
}
