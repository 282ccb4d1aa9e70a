package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The entry of a merged seed cell: the entry of its value over the merged range.
 */
public class MergedEditEntry extends RangeEditEntry {

    public final EditEntry entry;

    public MergedEditEntry(EditEntry entry, CellRange range) {
        super(entry.type, entry.value, range);
        this.entry = entry;
    }
}
