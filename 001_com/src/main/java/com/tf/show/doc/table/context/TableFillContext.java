package com.tf.show.doc.table.context;

import com.tf.drawing.FillFormat;

import java.io.Serializable;

/**
 * The fill a table (or a cell) sets of its own: none, the table style's, or a fill.
 */
public class TableFillContext implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum FillType {
        /** explicitly no fill */
        NoFill,
        /** what the table style gives */
        TableStyleFill,
        /** a fill of its own */
        Fill
    }

    public FillType fillType = FillType.TableStyleFill;

    /** The fill of a {@link FillType#Fill}. */
    public FillFormat fillFormat;

    /** The fill format a context stands for (none for no fill or the style's). */
    public static FillFormat fillContextToFillFormat(TableFillContext context) {
        return context != null && context.fillType == FillType.Fill ? context.fillFormat : null;
    }
}
