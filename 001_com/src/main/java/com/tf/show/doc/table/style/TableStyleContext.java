package com.tf.show.doc.table.style;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;

import java.awt.Color;

/**
 * The look a table style gives one part of a table: its fill colour (null for none) with its
 * opacity (null for opaque), and the colour and width (EMU) of its cells' borders.
 */
public class TableStyleContext {

    public MSOColor fillColor;

    /** The opacity of the fill, 0 to 255, or null when the style gives none. */
    public Integer alpha;

    public MSOColor borderColor;

    public int borderWidth;

    public TableStyleContext(MSOColor fillColor, MSOColor borderColor, int borderWidth) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    /** The fill colour for the table, or null when the part has no fill. */
    public Color getBackgroundColor(IShape table) {
        return fillColor != null ? fillColor.toColor(table) : null;
    }
}
