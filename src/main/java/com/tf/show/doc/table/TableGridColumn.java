package com.tf.show.doc.table;

import java.io.Serializable;

/**
 * A column of a table grid, with its width in EMU.
 */
public class TableGridColumn implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int width;

    public TableGridColumn(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public Object clone() {
        return new TableGridColumn(width);
    }
}
