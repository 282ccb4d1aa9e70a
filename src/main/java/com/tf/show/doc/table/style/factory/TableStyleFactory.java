package com.tf.show.doc.table.style.factory;

import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * The table styles that come with the program: those TableStyleHandler draws. The archives of
 * a:tblStyle definitions the writer looks for beside this class
 * (/com/tf/show/doc/resources/tablestyle/) are not bundled.
 */
public final class TableStyleFactory {

    private TableStyleFactory() {
    }

    /** The style of the id; a null id takes the default style. */
    public static DefaultTableStyle createTableStyle(TableStyleIDList id, com.tf.show.doc.Master master) {
        return TableStyleHandler.getTableStyle(id != null ? id.getTableStyleID() : null);
    }
}
