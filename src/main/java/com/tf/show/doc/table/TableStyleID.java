package com.tf.show.doc.table;

import com.tf.show.doc.table.style.factory.TableStyleIDList;

import java.io.Serializable;

/**
 * The style a table takes: one of the presentation's table styles, or, when none is set, a style
 * made for the table alone (by its temporary id).
 */
public class TableStyleID implements Serializable {
    private static final long serialVersionUID = 1L;

    private TableStyleIDList tableStyleID;

    /** The id of the table's own style when it takes none of the list's. */
    public String temporaryID;

    public TableStyleIDList getTableStyleID() {
        return tableStyleID;
    }

    public void setTableStyleID(TableStyleIDList tableStyleID) {
        this.tableStyleID = tableStyleID;
    }
}
