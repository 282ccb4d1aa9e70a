package com.tf.show.doc.table;

import java.awt.geom.Rectangle2D;

/**
 * A cell of a table the user touched: the cell, where it is in the grid, its bounds and which
 * part of it was hit.
 */
public class CellInfo {

    public TableCell selectedCell;

    /** The cell's bounds in the table's view. */
    public Rectangle2D cellBounds;

    public int rowIndex;

    public int colIndex;

    /** What of the cell was hit: 0 inside, 1 its right border, 2 its bottom border. */
    public int selectedLine;
}
