package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

/**
 * A row of a sheet that has settings of its own (a height of its own or the hidden flag), as the
 * row size edits read and write it. The sheet keeps these settings in its row height map and hidden
 * row set; this is a view of one row over them. The sheet keeps no outline level or collapsed flag
 * for a row: those stay on the view.
 */
final class RowInfo {
    private final CalcSheet sheet;
    private final int row;
    int outlineLevel;
    private boolean collapsed;

    private RowInfo(CalcSheet sheet, int row) {
        this.sheet = sheet;
        this.row = row;
    }

    /** The row's settings, or null when the row has none of its own. */
    static RowInfo get(CalcSheet sheet, int row) {
        if (row < 0 || (!sheet.getRowHeights().containsKey(row) && !sheet.isRowHidden(row))) {
            return null;
        }
        return new RowInfo(sheet, row);
    }

    /** Gives the row settings of its own (its current height). */
    static RowInfo create(CalcSheet sheet, int row) {
        sheet.setRowHeight(row, sheet.getRowHeight(row));
        return new RowInfo(sheet, row);
    }

    boolean isHidden() {
        return sheet.isRowHidden(row);
    }

    /** The height in points. */
    double getHeight() {
        return sheet.getRowHeight(row);
    }

    void setHeight(double points) {
        sheet.setRowHeight(row, points);
    }

    boolean isCollapsed() {
        return collapsed;
    }

    void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
