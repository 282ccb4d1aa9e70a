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

    /** The text style the part gives its cells' text, or null for the whole table's. */
    public com.tf.show.doc.text.MasterStyleContext style;

    public TableStyleContext(MSOColor fillColor, MSOColor borderColor, int borderWidth) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    /** The fill colour for the table, or null when the part has no fill. */
    public Color getBackgroundColor(IShape table) {
        return fillColor != null ? fillColor.toColor(table) : null;
    }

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

    /** Borders set one by one, over the border colour and width the part gives them all. */
    private final java.util.EnumMap<TableStyleBorderType, com.tf.show.doc.table.context.TableLineContext> lines =
            new java.util.EnumMap<TableStyleBorderType, com.tf.show.doc.table.context.TableLineContext>(TableStyleBorderType.class);

    /** The fill colour as a style names it: a ColorSchemeKey or an MSOColor; null takes fillColor. */
    private Object colorObject;

    /** Colour modifiers of the fill, as fractions (0.75 for 75 %). */
    public Float tint;
    private Float shade;
    public Float lum;
    public Float lumMod;
    public Float satMod;

    private boolean gradientFill;

    /**
     * The line of a border: the one set for it, else (but for the diagonals) one of the part's
     * border colour and width; null for none.
     */
    public com.tf.show.doc.table.context.TableLineContext getLineContext(TableStyleBorderType type) {
        com.tf.show.doc.table.context.TableLineContext line = lines.get(type);
        if (line == null && borderColor != null && type != TableStyleBorderType.TopLefttoBottomRightBorder
                && type != TableStyleBorderType.TopRighttoBottomLeftBorder) {
            line = new com.tf.show.doc.table.context.TableLineContext();
            line.width = borderWidth;
            line.setLineColorObject(borderColor);
        }
        return line;
    }

    public void setLineContext(TableStyleBorderType type, com.tf.show.doc.table.context.TableLineContext line) {
        lines.put(type, line);
    }

    public Object getColorObject() {
        return colorObject != null ? colorObject : fillColor;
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

    /**
     * The gradient of a part whose fill is a gradient: kept as its colour only, it runs from that
     * colour to that colour.
     */
    public com.tf.drawing.gradientmodel.GradientProperty getGradientProperty(IShape table) {
        MSOColor colour = fillColor != null ? fillColor : new MSOColor(0);
        java.util.List<com.tf.drawing.GradientColorElement> stops = new java.util.ArrayList<com.tf.drawing.GradientColorElement>();
        stops.add(new com.tf.drawing.GradientColorElement(colour, 0));
        stops.add(new com.tf.drawing.GradientColorElement(colour, 1));
        com.tf.drawing.gradientmodel.GradientProperty gradient = new com.tf.drawing.gradientmodel.GradientProperty();
        gradient.setColorElements(stops);
        return gradient;
    }

    public void setGradientFillStyle(boolean gradient) {
        this.gradientFill = gradient;
    }
}
