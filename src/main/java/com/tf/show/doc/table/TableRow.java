/*
 * Holds a row's height and its cells in column order. getCell grows the list on demand, and clone
 * gives the copy its own cells.
 */
package com.tf.show.doc.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table: its height in EMU and its cells.
 */
public class TableRow implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int height;
    private ArrayList<TableCell> cells = new ArrayList<TableCell>();

    public TableRow(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final com.tf.show.doc.table.type.STCoordinate getRowHeight() {
        return new com.tf.show.doc.table.type.STCoordinate(height);
    }

    public final TableElementList getTableCellList() {
        return new TableElementList(cells);
    }

    public final List<TableCell> getCells() {
        return cells;
    }

    /** Returns the cell at the column, adding empty cells up to it. */
    public final TableCell getCell(int column) {
        // Pads with empty cells: getCell(2) on an empty row adds three cells, at 0, 1 and 2. A
        // negative column skips the loop, and get then throws IndexOutOfBoundsException.
        while (cells.size() <= column) {
            cells.add(new TableCell());
        }
        return cells.get(column);
    }

    @Override
    public Object clone() {
        TableRow copy = new TableRow(height);
        // Each cell is cloned, so editing the copy's cells leaves this row unchanged.
        for (TableCell c : cells) {
            copy.cells.add((TableCell) c.clone());
        }
        return copy;
    }
}
