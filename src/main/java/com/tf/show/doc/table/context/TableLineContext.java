package com.tf.show.doc.table.context;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;

import java.io.Serializable;

/**
 * A border line of a table cell or of a table style part: a reference to a theme line (lineRef)
 * or a line of its own, its width (EMU), colour, compound kind and dash.
 */
public class TableLineContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The index of the theme's line style the border takes, or null for a line of its own. */
    public Integer lineRef;

    /** The compound kind of the line, null for single. */
    public STCompoundLine compoundLine;

    /** The width in EMU. */
    public int width = 12700;

    /** A ColorSchemeKey or an MSOColor, or null. */
    private Object lineColorObject;

    private STPresetLineDashVal lineDashVal;

    /** Whether the border is explicitly no line. */
    public boolean noLine;

    public Object getLineColorObject() {
        return lineColorObject;
    }

    public void setLineColorObject(Object color) {
        this.lineColorObject = color;
    }

    public STPresetLineDashVal getLineDashVal() {
        return lineDashVal;
    }

    public void setLineDashVal(STPresetLineDashVal dash) {
        this.lineDashVal = dash;
    }

    /**
     * Returns the width in points.
     *
     * @param unused kept for the callers that pass the table it is measured in
     */
    public double getLineWidth(Object unused) {
        return width / 12700.0;
    }

    /** The border's colour for the table (a scheme colour of its theme), or null when it has none. */
    public java.awt.Color getLineColor(com.tf.drawing.IShape table) {
        Object c = lineColorObject;
        if (c instanceof ColorSchemeKey) {
            c = new MSOColor(MSOColor.TYPE_SCHEME, ((ColorSchemeKey) c).getIndex());
        }
        return c instanceof MSOColor && !noLine ? ((MSOColor) c).toColor(table) : null;
    }

    /** The line format a border stands for, for the drawing writers. */
    public static LineFormat lineContextToLineFormat(TableLineContext context) {
        LineFormat line = new LineFormat();
        if (context == null || context.noLine) {
            line.setLined(false);
            return line;
        }
        line.setLined(true);
        line.setWidth(context.getLineWidth(null));
        Object c = context.lineColorObject;
        if (c instanceof ColorSchemeKey) {
            line.setColor(new MSOColor(MSOColor.TYPE_SCHEME, ((ColorSchemeKey) c).getIndex()));
        } else if (c instanceof MSOColor) {
            line.setColor((MSOColor) c);
        }
        if (context.compoundLine != null) {
            line.setCompoundType(context.compoundLine.ordinal());
        }
        if (context.lineDashVal != null) {
            line.setDashStyle(dashStyleOf(context.lineDashVal));
        }
        return line;
    }

    /** The drawing model's dash style number of a DrawingML preset dash. */
    private static int dashStyleOf(STPresetLineDashVal dash) {
        switch (dash) {
        case SystemDash:
            return 1;
        case SystemDot:
            return 2;
        case SystemDashDot:
            return 3;
        case SystemDashDotDot:
            return 4;
        case Dot:
            return 5;
        case Dash:
            return 6;
        case LargeDash:
            return 7;
        case DashDot:
            return 8;
        case LargeDashDot:
            return 9;
        case LargeDashDotDot:
            return 10;
        default:
            return 0;
        }
    }
}
