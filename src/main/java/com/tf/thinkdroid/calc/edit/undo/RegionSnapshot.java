package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The state of a block of a sheet's rows or columns as an edit found it: the cells (values,
 * formulas, formats and the merged ranges in the block), the rows' own heights and hidden flags and
 * the columns' own widths. restore puts that state back, so rows or columns that had no height or
 * width of their own lose the one the edit gave them.
 */
final class RegionSnapshot {
    private final CellRange range;
    private final ClonedRange cells;
    private final Map<Integer, Double> rowHeights = new HashMap<Integer, Double>();
    private final Set<Integer> hiddenRows = new HashSet<Integer>();
    private final Map<Integer, Double> columnWidths = new HashMap<Integer, Double>();

    RegionSnapshot(CalcSheet sheet, CellRange range) {
        this.range = new CellRange(range);
        this.cells = new ClonedRange(sheet, range);
        for (Map.Entry<Integer, Double> e : sheet.getRowHeights().entrySet()) {
            if (range.containsRow(e.getKey())) {
                rowHeights.put(e.getKey(), e.getValue());
            }
        }
        for (Integer row : sheet.getHiddenRows()) {
            if (range.containsRow(row)) {
                hiddenRows.add(row);
            }
        }
        for (Map.Entry<Integer, Double> e : sheet.getColumnWidths().entrySet()) {
            if (range.containsColumn(e.getKey())) {
                columnWidths.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The captured cells of the block. */
    ClonedRange getCells() {
        return cells;
    }

    /** Puts the captured state back on the sheet. */
    void restore(CalcSheet sheet) {
        cells.apply(sheet);
        boolean wholeRows = range.isEntireRow(sheet);
        boolean wholeColumns = range.isEntireColumn(sheet);
        if (wholeRows) {
            for (Iterator<Integer> it = sheet.getRowHeights().keySet().iterator(); it.hasNext();) {
                if (range.containsRow(it.next())) {
                    it.remove();
                }
            }
            sheet.getRowHeights().putAll(rowHeights);
            for (Integer row : new HashSet<Integer>(sheet.getHiddenRows())) {
                if (range.containsRow(row)) {
                    sheet.setRowHidden(row, false);
                }
            }
            for (Integer row : hiddenRows) {
                sheet.setRowHidden(row, true);
            }
        }
        if (wholeColumns) {
            for (Iterator<Integer> it = sheet.getColumnWidths().keySet().iterator(); it.hasNext();) {
                if (range.containsColumn(it.next())) {
                    it.remove();
                }
            }
            sheet.getColumnWidths().putAll(columnWidths);
        }
        sheet.getBook().contentChanged();
    }
}
