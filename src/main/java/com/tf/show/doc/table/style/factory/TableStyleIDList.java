package com.tf.show.doc.table.style.factory;

import java.io.Serializable;

/**
 * A table style of the presentation's table style list, by its id (a GUID in braces).
 */
public class TableStyleIDList implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;

    /** Whether the style is one of the program's own, not one of PowerPoint's built-in styles. */
    private final boolean optional;

    public TableStyleIDList(String id) {
        this(id, false);
    }

    public TableStyleIDList(String id, boolean optional) {
        this.id = id;
        this.optional = optional;
    }

    public boolean isOptionalStyle() {
        return optional;
    }

    public String getTableStyleID() {
        return id;
    }

    /** Ids name one style whatever list they come from. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableStyleIDList && java.util.Objects.equals(id, ((TableStyleIDList) obj).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
