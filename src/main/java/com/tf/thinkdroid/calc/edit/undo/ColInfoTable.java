package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

import java.util.Map;
import java.util.TreeMap;

/**
 * The widths of a sheet's columns that have one of their own, taken as a table the column width
 * edits keep and put back (the sheet holds them in its column width map; width 0 is a hidden
 * column). The default width is the sheet's.
 */
final class ColInfoTable implements Cloneable {
    private TreeMap<Integer, Double> widths = new TreeMap<Integer, Double>();
    private double defaultColWidth = CalcSheet.DEFAULT_COLUMN_WIDTH;

    /** A table of the sheet's column widths as they are now. */
    static ColInfoTable of(CalcSheet sheet) {
        ColInfoTable table = new ColInfoTable();
        table.widths.putAll(sheet.getColumnWidths());
        return table;
    }

    /** Makes the sheet's column widths the ones of this table. */
    void applyTo(CalcSheet sheet) {
        Map<Integer, Double> current = sheet.getColumnWidths();
        current.clear();
        current.putAll(widths);
    }

    ColInfo getColInfo(int col) {
        Double w = widths.get(col);
        return w == null ? null : new ColInfo(w.doubleValue());
    }

    int getFirstCol() {
        return widths.isEmpty() ? 0 : widths.firstKey();
    }

    int getLastCol() {
        return widths.isEmpty() ? 0 : widths.lastKey();
    }

    /** The sheet keeps no outline levels for columns. */
    int getOutlineLevel() {
        return 0;
    }

    double getDefaultColWidth() {
        return defaultColWidth;
    }

    void setDefaultColWidth(double width) {
        this.defaultColWidth = width;
    }

    @Override
    public Object clone() {
        ColInfoTable copy = new ColInfoTable();
        copy.widths.putAll(widths);
        copy.defaultColWidth = defaultColWidth;
        return copy;
    }

    /** One column's own width. */
    static final class ColInfo {
        final double width;

        ColInfo(double width) {
            this.width = width;
        }

        boolean isHidden() {
            return width == 0;
        }

        /** The sheet keeps no collapsed flag for columns. */
        boolean isCollapsed() {
            return false;
        }
    }
}
