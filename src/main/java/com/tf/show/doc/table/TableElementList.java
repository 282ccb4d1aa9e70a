package com.tf.show.doc.table;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of a table, or the cells of a row, in order.
 */
public class TableElementList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    public TableElementList(Collection<?> elements) {
        super(elements);
    }
}
