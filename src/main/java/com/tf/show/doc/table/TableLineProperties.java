package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableLineContext;

import java.io.Serializable;

/**
 * A border of a cell: which border it is (by its element name in a:tcPr: lnL, lnR, lnT, lnB,
 * lnTlToBr, lnBlToTr) and its line.
 */
public class TableLineProperties implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public TableLineContext lineContext;

    public TableLineProperties(String name, TableLineContext lineContext) {
        this.name = name;
        this.lineContext = lineContext;
    }

    public String getName() {
        return name;
    }
}
