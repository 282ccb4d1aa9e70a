package com.tf.show.doc.table.style.factory;

import java.util.ArrayList;
import java.util.List;

/**
 * The table styles of a presentation, by their ids (GUIDs), with the default one.
 */
public class TableStyleList {

    /** The id of the style new tables take (Medium Style 2 - Accent 1). */
    public static final String DEFAULT_STYLE_ID = "{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}";

    private final List<String> styleIds = new ArrayList<String>();
    private String defaultStyleId = DEFAULT_STYLE_ID;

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

    public final List<String> getStyleIds() {
        return styleIds;
    }

    public final String getDefaultStyleId() {
        return defaultStyleId;
    }

    public final void setDefaultStyleId(String defaultStyleId) {
        this.defaultStyleId = defaultStyleId;
    }

    public final void dispose() {
        styleIds.clear();
    }
}
