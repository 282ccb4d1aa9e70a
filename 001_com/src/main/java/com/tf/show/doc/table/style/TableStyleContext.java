package com.tf.show.doc.table.style;

import com.tf.show.doc.table.context.TableLineContext;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * How a table style styles one part of a table: its borders and its solid fill (a colour with
 * its modifiers).
 */
public class TableStyleContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The borders of a part, by their element names in a:tcBdr. */
    public enum TableStyleBorderType {
        LeftBorder("left"),
        RightBorder("right"),
        TopBorder("top"),
        BottomBorder("bottom"),
        InsideHorizontalBorder("insideH"),
        InsideVerticalBorder("insideV"),
        TopLefttoBottomRightBorder("tl2br"),
        TopRighttoBottomLeftBorder("tr2bl");

        private final String name;

        private TableStyleBorderType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final EnumMap<TableStyleBorderType, TableLineContext> lines =
            new EnumMap<TableStyleBorderType, TableLineContext>(TableStyleBorderType.class);

    /** The fill colour: a ColorSchemeKey or an MSOColor, or null for no fill. */
    private Object colorObject;

    /** Colour modifiers: alpha 0..255, the others as fractions (0.75 for 75 %). */
    public Integer alpha;
    public Float tint;
    private Float shade;
    public Float lum;
    public Float lumMod;
    public Float satMod;

    private boolean gradientFill;

    public TableLineContext getLineContext(TableStyleBorderType type) {
        return lines.get(type);
    }

    public void setLineContext(TableStyleBorderType type, TableLineContext line) {
        lines.put(type, line);
    }

    public Object getColorObject() {
        return colorObject;
    }

    public void setColorObject(Object colorObject) {
        this.colorObject = colorObject;
    }

    public Float getShade() {
        return shade;
    }

    public void setShade(Float shade) {
        this.shade = shade;
    }

    /** Whether the part's fill is a gradient (written as its colour only). */
    public boolean isGradientFillStyle() {
        return gradientFill;
    }

    public void setGradientFillStyle(boolean gradient) {
        this.gradientFill = gradient;
    }
}
