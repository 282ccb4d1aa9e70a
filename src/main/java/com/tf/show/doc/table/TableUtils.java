package com.tf.show.doc.table;

/**
 * Measures of tables.
 */
public final class TableUtils {

    /** The narrowest a column's text may be (0.1 inch in EMU). */
    private static final Integer MINIMUM_TEXT_WIDTH = Integer.valueOf(91440);

    private TableUtils() {
    }

    /** The narrowest a column's text may be, in EMU: a column is never narrower than its insets and this. */
    public static Integer getMinimumTextWidth() {
        return MINIMUM_TEXT_WIDTH;
    }
}
