package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme read from a DrawingML part: its color scheme (RGB values by slot name), its major and
 * minor fonts and its background styles.
 */
public class DrawingMLTheme extends DrawingTheme {
    private static final long serialVersionUID = 1L;

    private final java.util.LinkedHashMap<String, Integer> colors = new java.util.LinkedHashMap<String, Integer>();
    private String majorFont;
    private String minorFont;
    private ArrayList<Object> backgroundStyles = new ArrayList<Object>();
    private ArrayList<Object> fillStyles = new ArrayList<Object>();
    private ArrayList<Object> lineStyles = new ArrayList<Object>();
    private ArrayList<Object> effectStyles = new ArrayList<Object>();

    public final void setColor(String slot, int rgb) {
        colors.put(slot, Integer.valueOf(rgb));
    }

    /** Returns the RGB value of a slot (dk1, lt1, accent1...), or null. */
    public final Integer getColor(String slot) {
        return colors.get(slot);
    }

    public final String getMajorFont() {
        return majorFont;
    }

    public final void setMajorFont(String majorFont) {
        this.majorFont = majorFont;
    }

    public final String getMinorFont() {
        return minorFont;
    }

    public final void setMinorFont(String minorFont) {
        this.minorFont = minorFont;
    }

    /**
     * The effects of the theme's format scheme (effectStyleLst), in order: each a shape holding
     * the effect formats of one style (outer and inner shadow, glow, reflection, soft edges).
     */
    public final List getEffectStyles() {
        return effectStyles;
    }

    /** Returns the background fills of the theme, in order. */
    public final List getBackgroundStyles() {
        return backgroundStyles;
    }

    /** The fills of the format scheme (fillStyleLst) as read, in order: a fill model each. */
    public final List getFillStyles() {
        return fillStyles;
    }

    /** The lines of the format scheme (lnStyleLst), in order: a line format each. */
    public final List getLineStyles() {
        return lineStyles;
    }

    @Override
    public DrawingTheme copy() {
        DrawingMLTheme copy = new DrawingMLTheme();
        copy.setName(getName());
        copy.colors.putAll(colors);
        copy.majorFont = majorFont;
        copy.minorFont = minorFont;
        copy.backgroundStyles = new ArrayList<Object>(backgroundStyles);
        copy.fillStyles = new ArrayList<Object>(fillStyles);
        copy.lineStyles = new ArrayList<Object>(lineStyles);
        copy.effectStyles = new ArrayList<Object>(effectStyles);
        return copy;
    }
}
