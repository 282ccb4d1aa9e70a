package com.tf.show.doc.table.style.factory;

import java.io.Serializable;

/**
 * A table style of the presentation's table style list, by its id (a GUID in braces).
 */
public class TableStyleIDList implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;

    public TableStyleIDList(String id) {
        this.id = id;
    }

    public String getTableStyleID() {
        return id;
    }
}
