/*
 * Serves a paste the cells of a source range, addressed by offsets from the range's top-left cell,
 * either from a ClonedRange taken at construction or, when live, straight from the sheet. The
 * private constructor captures the constant cells' values, the row heights, hidden rows and column
 * widths in the range, and the conditional rules lying wholly inside it, so those keep the state
 * of that moment even after a cut empties the sheet. Cell reads, cell bounds and merges use the
 * copy when there is one and the sheet otherwise. pasteTo then moves or copies the captured rules
 * by the distance from the range's first cell to the target.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SsCellValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cells of a range of a sheet as a paste reads them. Unless live, they are copied when the
 * source is made (a {@link ClonedRange} with the rows' heights and the columns' widths), so a cut
 * may empty the range before the paste reads it.
 */
public class SheetCellSource implements CellSource {

    private final CalcSheet sheet;
    private final CellRange range;
    /**
     * Null for a live source; every cell and merge read then goes to the sheet.
     */
    private final ClonedRange copy;
    /** The constant cells' values as they were when the source was made (a cut empties them). */
    private final Map<Long, CellValueCopy> values = new HashMap<Long, CellValueCopy>();
    /**
     * Keyed by sheet row or column, not by offset; only entries inside the range at construction
     * are kept.
     */
    private final Map<Integer, Double> rowHeights = new HashMap<Integer, Double>();
    private final Map<Integer, Boolean> hiddenRows = new HashMap<Integer, Boolean>();
    private final Map<Integer, Double> columnWidths = new HashMap<Integer, Double>();
    /** The conditional formats lying in the range when the source was made. */
    private final List<ConditionalRule> rules = new ArrayList<ConditionalRule>();

    public SheetCellSource(CalcSheet sheet, CellRange range, boolean live) {
        // A live source captures no cell values, but it still captures the row and column sizes
        // and the rules here.
        this(sheet, range, live ? null : new ClonedRange(sheet, range));
    }

    /** The cells of a copy taken before (an undo's), with the sheet's rows and columns as they are now. */
    public SheetCellSource(ClonedRange copy) {
        this(copy.sheet, copy.range, copy);
    }

    private SheetCellSource(CalcSheet sheet, CellRange range, ClonedRange copy) {
        this.sheet = sheet;
        this.range = new CellRange(range);
        this.copy = copy;
        if (copy != null) {
            for (Cell c : copy.cells) {
                if (!c.isFormula()) {
                    // The key puts the row above the low 16 bits: row 3, column 5 gives 3 * 65536
                    // + 5 = 196613, distinct only while columns stay below 65536. Formula cells
                    // are left out, so getCell reads them from the copy itself.
                    values.put(((long) c.getRow() << 16) | c.getCol(), new CellValueCopy(c));
                }
            }
        }
        for (Map.Entry<Integer, Double> e : sheet.getRowHeights().entrySet()) {
            if (range.containsRow(e.getKey())) {
                rowHeights.put(e.getKey(), e.getValue());
            }
        }
        for (Integer row : sheet.getHiddenRows()) {
            if (range.containsRow(row)) {
                hiddenRows.put(row, Boolean.TRUE);
            }
        }
        for (Map.Entry<Integer, Double> e : sheet.getColumnWidths().entrySet()) {
            if (range.containsColumn(e.getKey())) {
                columnWidths.put(e.getKey(), e.getValue());
            }
        }
        ConditionalRuleList list = sheet.getConditionalRules();
        for (int i = 0; i < list.size(); i++) {
            CellRange r = list.get(i).range;
            // Both corners must fall in the range, so a rule that straddles the range's edge is
            // not captured.
            if (range.contains(r.getFirstRow(), r.getFirstCol()) && range.contains(r.getLastRow(), r.getLastCol())) {
                rules.add(list.get(i));
            }
        }
    }

    public CellRange getRange() {
        return range;
    }

    public int getFirstRow() {
        return range.getFirstRow();
    }

    public int getFirstColumn() {
        return range.getFirstCol();
    }

    public int getLastColumn() {
        return range.getLastCol();
    }

    public int getRowCount() {
        return range.getRowCount();
    }

    public int getColumnCount() {
        return range.getColCount();
    }

    public int getSourceRow(int rowOffset) {
        return range.getFirstRow() + rowOffset;
    }

    public int getSourceColumn(int columnOffset) {
        return range.getFirstCol() + columnOffset;
    }

    public SsCellValue getCell(int rowOffset, int columnOffset) {
        int row = getSourceRow(rowOffset);
        int col = getSourceColumn(columnOffset);
        if (copy != null) {
            // Uses the same key as the constructor: constants come from the values captured then,
            // and everything else comes from the copy.
            CellValueCopy value = values.get(((long) row << 16) | col);
            return value != null ? value : copy.getCell(row, col);
        }
        Cell cell = sheet.getCell(row, col);
        // In live mode a blank cell with format index 0 reads as null, so getStyle gives 0 for it.
        return cell.isBlank() && cell.getFormatIndex() == 0 ? null : cell;
    }

    public CellRange getArrayFormula(int rowOffset, int columnOffset) {
        SsCellValue cell = getCell(rowOffset, columnOffset);
        // Null for anything that is not a Cell, including a null read.
        return cell instanceof Cell ? ((Cell) cell).getArrayRange() : null;
    }

    public short getStyle(int rowOffset, int columnOffset) {
        SsCellValue cell = getCell(rowOffset, columnOffset);
        return (short) (cell == null ? 0 : cell.getFormatIndex());
    }

    public Double getRowHeight(int rowOffset) {
        // Null when the row had no height entry in the sheet at construction.
        return rowHeights.get(getSourceRow(rowOffset));
    }

    public boolean isRowHidden(int rowOffset) {
        return hiddenRows.containsKey(getSourceRow(rowOffset));
    }

    public Double getColumnWidth(int columnOffset) {
        return columnWidths.get(getSourceColumn(columnOffset));
    }

    /** The cells of the source: copied ones, or the sheet's own in the range when live. */
    private List<Cell> cells() {
        // A new list is built on each call; in live mode every cell of the sheet is scanned and
        // filtered to the range.
        List<Cell> list = new ArrayList<Cell>();
        if (copy != null) {
            for (Cell c : copy.cells) {
                list.add(c);
            }
        } else {
            for (java.util.Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
                Cell c = it.next();
                if (range.contains(c.getRow(), c.getCol())) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /**
     * Returns {min, max} of the cells' row offsets, or null when there are no cells; with the
     * range starting at row 10 and cells on rows 12 and 15, the result is {2, 5}.
     */
    public int[] getCellRowRange() {
        int[] rows = null;
        for (Cell c : cells()) {
            int offset = c.getRow() - range.getFirstRow();
            if (rows == null) {
                rows = new int[] {offset, offset};
            } else {
                rows[0] = Math.min(rows[0], offset);
                rows[1] = Math.max(rows[1], offset);
            }
        }
        return rows;
    }

    /**
     * On a false return columnRange is left untouched; otherwise it holds the min and max column
     * offsets of the row's cells.
     */
    public boolean findColumnRange(int rowOffset, int[] columnRange) {
        boolean found = false;
        int row = getSourceRow(rowOffset);
        for (Cell c : cells()) {
            if (c.getRow() == row) {
                int offset = c.getCol() - range.getFirstCol();
                if (!found) {
                    columnRange[0] = offset;
                    columnRange[1] = offset;
                    found = true;
                } else {
                    columnRange[0] = Math.min(columnRange[0], offset);
                    columnRange[1] = Math.max(columnRange[1], offset);
                }
            }
        }
        return found;
    }

    private CellRange[] merges() {
        if (copy != null) {
            return copy.getMergedRanges();
        }
        // A live source returns every merge that touches the range, including any that extend
        // beyond it.
        List<CellRange> list = sheet.getMergedCells().findIntersecting(range);
        return list.toArray(new CellRange[list.size()]);
    }

    public int getMergeCount() {
        return merges().length;
    }

    /**
     * Row and column are the target's top-left; with the range starting at (2, 1), a merge (3,
     * 1)-(3, 2) pasted at (10, 4) is shifted by (8, 3) to (11, 4)-(11, 5).
     */
    public CellRange[] getMerges(int row, int column) {
        CellRange[] merged = merges();
        CellRange[] moved = new CellRange[merged.length];
        for (int i = 0; i < merged.length; i++) {
            // Each merge is offset on a new range, so the source's merges are not shifted.
            moved[i] = new CellRange(merged[i]);
            moved[i].offset(row - range.getFirstRow(), column - range.getFirstCol());
        }
        return moved;
    }

    public void pasteTo(CalcSheet source, CalcSheet target, int row, int column, boolean keepSource, CellRange excluded) {
        ConditionalRuleList from = source.getConditionalRules();
        ConditionalRuleList to = target.getConditionalRules();
        int dRow = row - range.getFirstRow();
        int dCol = column - range.getFirstCol();
        for (ConditionalRule rule : rules) {
            CellRange r = rule.range;
            // Rules lying wholly inside excluded are neither copied nor removed.
            if (excluded != null && excluded.contains(r.getFirstRow(), r.getFirstCol())
                    && excluded.contains(r.getLastRow(), r.getLastCol())) {
                continue;
            }
            CellRange moved = new CellRange(r);
            moved.offset(dRow, dCol);
            // The copy takes the rule's type, operator, both formulas, colors and bold, placed on
            // the moved range.
            ConditionalRule copy = new ConditionalRule(moved, rule.type, rule.operator, rule.formula1, rule.formula2);
            copy.fontColor = rule.fontColor;
            copy.fillColor = rule.fillColor;
            copy.bold = rule.bold;
            // Without keepSource the rule leaves the source sheet's list, so the paste acts as a
            // move.
            if (!keepSource) {
                from.remove(rule);
            }
            to.add(copy);
        }
    }
}
