/*
 * Keeps, for each part of a table, two separate things in two maps keyed by TableStyleElement: the
 * cell look (fill, borders) as a TableStyleContext and the text attributes as a
 * SimpleAttributeSet. A part may have one, both or neither. Beside them sit the background's fill
 * and effect: each is a reference number paired with a colour, and each pair is set together.
 * Readers should check the has methods before they get, because a part with no entry reads as
 * null.
 */
package com.tf.show.doc.table.style.template;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * A table style the document defines itself (not one of the bundled ones): its background
 * (theme fill and effect references with their colours) and, for each part it styles, the
 * part's cell style and text style.
 */
public class TemporaryTableStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setBackgroundFill is called; it is replaced only together with
     * backgroundFillColor.
     */
    private Integer backgroundFillRef;
    private MSOColor backgroundFillColor;
    private Integer backgroundEffectRef;
    private MSOColor backgroundEffectColor;

    /**
     * An EnumMap allows null values, so hasTableStyleContext can tell a part stored as null apart
     * from a part never set; getTableStyleContext alone cannot.
     */
    private final EnumMap<TableStyleElement, TableStyleContext> parts =
            new EnumMap<TableStyleElement, TableStyleContext>(TableStyleElement.class);
    private final EnumMap<TableStyleElement, SimpleAttributeSet> fonts =
            new EnumMap<TableStyleElement, SimpleAttributeSet>(TableStyleElement.class);

    public Integer getBackgroundFillRef() {
        return backgroundFillRef;
    }

    public MSOColor getBackgroundFillColor() {
        return backgroundFillColor;
    }

    /**
     * Replaces both values at once, so a ref is never left with the colour of an earlier fill;
     * passing nulls clears the background fill.
     */
    public void setBackgroundFill(Integer ref, MSOColor color) {
        this.backgroundFillRef = ref;
        this.backgroundFillColor = color;
    }

    public Integer getBackgroundEffectRef() {
        return backgroundEffectRef;
    }

    public MSOColor getBackgroundEffectColor() {
        return backgroundEffectColor;
    }

    /**
     * Works like setBackgroundFill, but for the effect pair.
     */
    public void setBackgroundEffect(Integer ref, MSOColor color) {
        this.backgroundEffectRef = ref;
        this.backgroundEffectColor = color;
    }

    public boolean hasTableStyleContext(TableStyleElement part) {
        return parts.containsKey(part);
    }

    public TableStyleContext getTableStyleContext(TableStyleElement part) {
        return parts.get(part);
    }

    /**
     * A second call for the same part replaces the earlier context; the part's text style in fonts
     * is not touched.
     */
    public void setTableStyleContext(TableStyleElement part, TableStyleContext context) {
        parts.put(part, context);
    }

    public boolean hasFontStyleContext(TableStyleElement part) {
        return fonts.containsKey(part);
    }

    /** The text attributes of the part (bold, italic, colour). */
    public SimpleAttributeSet getFontStyleContext(TableStyleElement part) {
        return fonts.get(part);
    }

    /**
     * Stores the set as given, without copying it, so later changes to the set show through this
     * style.
     */
    public void setFontStyleContext(TableStyleElement part, SimpleAttributeSet font) {
        fonts.put(part, font);
    }
}
