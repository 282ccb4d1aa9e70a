package com.tf.drawing;

/**
 * Bounds anchored to a sheet's cells: the top-left and bottom-right cells with offsets into
 * them (rows in 1/256, columns in 1/1024 of the cell).
 */
public class ShapeBounds extends Bounds {

    private static final long serialVersionUID = 1L;

    public int row1;
    public short rowOffset1;
    public int col1;
    public short colOffset1;
    public int row2;
    public short rowOffset2;
    public int col2;
    public short colOffset2;

    public ShapeBounds(int row1, short rowOffset1, int col1, short colOffset1,
            int row2, short rowOffset2, int col2, short colOffset2) {
        this.row1 = row1;
        this.rowOffset1 = rowOffset1;
        this.col1 = col1;
        this.colOffset1 = colOffset1;
        this.row2 = row2;
        this.rowOffset2 = rowOffset2;
        this.col2 = col2;
        this.colOffset2 = colOffset2;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ShapeBounds)) {
            return false;
        }
        ShapeBounds o = (ShapeBounds) obj;
        return row1 == o.row1 && rowOffset1 == o.rowOffset1 && col1 == o.col1
                && colOffset1 == o.colOffset1 && row2 == o.row2 && rowOffset2 == o.rowOffset2
                && col2 == o.col2 && colOffset2 == o.colOffset2;
    }

    public int hashCode() {
        return ((row1 * 31 + col1) * 31 + row2) * 31 + col2;
    }

    public String toString() {
        return "ShapeBounds[" + row1 + ":" + rowOffset1 + "," + col1 + ":" + colOffset1 + " - "
                + row2 + ":" + rowOffset2 + "," + col2 + ":" + colOffset2 + "]";
    }
}
