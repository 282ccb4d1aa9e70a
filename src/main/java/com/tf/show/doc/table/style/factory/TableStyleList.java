package com.tf.show.doc.table.style.factory;

import com.tf.show.doc.table.style.template.TemporaryTableStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The table styles of a presentation, by their ids (GUIDs), with the default one.
 */
public class TableStyleList {

    /** The id of the style new tables take (Medium Style 2 - Accent 1). */
    public static final String DEFAULT_STYLE_ID = "{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}";

    private final List<String> styleIds = new ArrayList<String>();
    /** The style new tables take, written as the def of the table style list. */
    public TableStyleIDList defaultTableStyleID = new TableStyleIDList(DEFAULT_STYLE_ID);

    /** The styles the document defines itself, by id, in the order they were added. */
    private final LinkedHashMap<String, TemporaryTableStyle> temporaryStyles = new LinkedHashMap<String, TemporaryTableStyle>();

    private TableStyleList() {
    }

    public static TableStyleList newInstance() {
        return new TableStyleList();
    }

    public final void addStyleId(String id) {
        if (!styleIds.contains(id)) {
            styleIds.add(id);
        }
    }

    /** Whether the document's list holds the style with the id. */
    public final boolean hasTableStyle(TableStyleIDList id) {
        return styleIds.contains(id.getTableStyleID());
    }

    /**
     * Adds the style with the id to the document's list; the style itself is one the program
     * bundles (made again from its id when it is drawn or written).
     */
    public final void addTableStyle(TableStyleIDList id, com.tf.show.doc.table.style.template.DefaultTableStyle style) {
        addStyleId(id.getTableStyleID());
    }

    public final List<String> getStyleIds() {
        return styleIds;
    }

    public final String getDefaultStyleId() {
        return defaultTableStyleID.getTableStyleID();
    }

    public final void setDefaultStyleId(String defaultStyleId) {
        this.defaultTableStyleID = new TableStyleIDList(defaultStyleId);
    }

    /** The bundled styles the document uses (TableStyleIDList), those it defines itself left out. */
    public final Iterator getTableStyleIDIterator() {
        List<TableStyleIDList> ids = new ArrayList<TableStyleIDList>();
        for (String id : styleIds) {
            if (!temporaryStyles.containsKey(id)) {
                ids.add(new TableStyleIDList(id));
            }
        }
        return ids.iterator();
    }

    /** Adds a style the document defines itself. */
    public final void addTemporaryTableStyle(String id, TemporaryTableStyle style) {
        addStyleId(id);
        temporaryStyles.put(id, style);
    }

    /** The ids (String) of the styles the document defines itself. */
    public final Iterator getTemporaryTableStyleIDIterator() {
        return new ArrayList<String>(temporaryStyles.keySet()).iterator();
    }

    public final TemporaryTableStyle getTemporaryTableStyle(String id) {
        return temporaryStyles.get(id);
    }

    public final void dispose() {
        temporaryStyles.clear();
        styleIds.clear();
    }
}
