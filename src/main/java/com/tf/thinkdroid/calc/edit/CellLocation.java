package com.tf.thinkdroid.calc.edit;

/**
 * Where a cell edit takes place: the sheet (by its index in the book), the row and the column of
 * the cell whose formula is being written. References picked on another sheet are written with
 * that sheet's name, since the formula stays on this one.
 */
public final class CellLocation {

    public int sheetIndex;
    public int row;
    public int col;

    public CellLocation() {
    }
}
