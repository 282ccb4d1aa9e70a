package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The value of a merged seed cell, with its merged range and whether the cell read is the range's
 * top-left cell.
 */
public class MergedValue {

    public final Object value;
    public final CellRange range;
    public final boolean mergeOrigin;

    public MergedValue(Object value, CellRange range, boolean mergeOrigin) {
        this.value = value;
        this.range = range;
        this.mergeOrigin = mergeOrigin;
    }
}
