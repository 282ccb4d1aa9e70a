package com.tf.show.doc.table.style.factory;

import com.tf.show.doc.table.style.TableStyleHandler;

import java.util.ArrayList;

/**
 * The table styles of each gallery group, as ids. The program bundles the "Medium Style 2"
 * styles (dark 1 and accents 1 to 6); the other groups hold none of its own.
 */
public final class TableStyleIDSet {

    private TableStyleIDSet() {
    }

    /** The ids (TableStyleIDList) of the group's styles, in gallery order. */
    public static ArrayList getTableStyleSet(TableStyleCategory category) {
        ArrayList set = new ArrayList();
        if (category == TableStyleCategory.Medium) {
            for (String id : TableStyleHandler.getBundledStyleIds()) {
                set.add(new TableStyleIDList(id));
            }
        }
        return set;
    }
}
