package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An entry that stands for a block of cells (a merged cell) rather than one: it takes the rows
 * or columns of its range along the fill.
 */
public class RangeEditEntry extends EditEntry {

    public final CellRange range;

    public RangeEditEntry(int type, Object value, CellRange range) {
        super(type, value);
        this.range = range;
    }
}
