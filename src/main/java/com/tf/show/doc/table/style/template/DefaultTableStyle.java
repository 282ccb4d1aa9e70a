package com.tf.show.doc.table.style.template;

import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;

import java.util.EnumMap;
import java.util.Map;

/**
 * A table style: the look of each part of a table, by its id, and whether it is one of the
 * dark or the light styles.
 */
public class DefaultTableStyle {

    private final String styleId;

    private final Map<TableStyleElement, TableStyleContext> parts =
            new EnumMap<TableStyleElement, TableStyleContext>(TableStyleElement.class);

    private final boolean dark;

    private final boolean light;

    public DefaultTableStyle(String styleId, boolean dark, boolean light) {
        this.styleId = styleId;
        this.dark = dark;
        this.light = light;
    }

    public final String getStyleId() {
        return styleId;
    }

    public final void setTableStyleContext(TableStyleElement element, TableStyleContext context) {
        parts.put(element, context);
    }

    /** The look of the part, or null when the style gives it none. */
    public final TableStyleContext getTableStyleContext(TableStyleElement element) {
        return parts.get(element);
    }

    public final boolean isDark() {
        return dark;
    }

    public final boolean isLight() {
        return light;
    }
}
