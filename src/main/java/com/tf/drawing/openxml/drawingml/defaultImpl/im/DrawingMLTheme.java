package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;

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
    private ArrayList<com.tf.drawing.ExtraColorScheme> extraColorSchemes = new ArrayList<com.tf.drawing.ExtraColorScheme>();

    public final void setColor(String slot, int rgb) {
        colors.put(slot, Integer.valueOf(rgb));
    }

    /** Returns the RGB value of a slot (dk1, lt1, accent1...), or null. */
    public final Integer getColor(String slot) {
        return colors.get(slot);
    }

    /** The color scheme of the theme (a:clrScheme) as read, named after the theme. */
    @Override
    public com.tf.drawing.ColorScheme getColorScheme() {
        com.tf.drawing.ColorScheme scheme = super.getColorScheme();
        for (java.util.Map.Entry<String, Integer> e : colors.entrySet()) {
            com.tf.drawing.ColorSchemeKey key = com.tf.drawing.ColorSchemeKey.fromName(e.getKey());
            if (key != null) {
                scheme.setColor(key, e.getValue().intValue());
            }
        }
        return scheme;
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

    /** The extra colour schemes of the theme (extraClrSchemeLst), in order. */
    public final List getExtraColorSchemes() {
        return extraColorSchemes;
    }

    /**
     * The format scheme as read (fills, lines, effects, background fills), as the exporter writes
     * it; null when the theme read has none.
     */
    @Override
    public DrawingMLCTStyleMatrix getFormatScheme() {
        if (fillStyles.isEmpty() && lineStyles.isEmpty() && effectStyles.isEmpty() && backgroundStyles.isEmpty()) {
            return null;
        }
        DrawingMLExportContext context = new DrawingMLExportContext(null);
        DrawingMLCTStyleMatrix matrix = new DrawingMLCTStyleMatrix();
        matrix.setName(getName());
        DrawingMLCTFillStyleList fills = new DrawingMLCTFillStyleList();
        for (Object fill : fillStyles) {
            fills.addFillProperties((DrawingMLEGFillProperties) fill);
        }
        matrix.setFillStyleLst(fills);
        DrawingMLCTLineStyleList lines = new DrawingMLCTLineStyleList();
        for (Object line : lineStyles) {
            DrawingMLExportCTLineProperties lineProperties = new DrawingMLExportCTLineProperties(context);
            lineProperties.setLineFormat((LineFormat) line);
            lineProperties.setShape(new AutoShape());
            lines.addLineProperties(lineProperties);
        }
        matrix.setLnStyleLst(lines);
        DrawingMLCTEffectStyleList effects = new DrawingMLCTEffectStyleList();
        for (Object carrier : effectStyles) {
            DrawingMLCTEffectStyleItem item = new DrawingMLCTEffectStyleItem();
            DrawingMLExportEGEffectProperties effectProperties = new DrawingMLExportEGEffectProperties(context);
            effectProperties.setShape((AutoShape) carrier);
            item.setEffectProperties(effectProperties);
            effects.addEffectStyle(item);
        }
        matrix.setEffectStyleLst(effects);
        DrawingMLCTBackgroundFillStyleList backgrounds = new DrawingMLCTBackgroundFillStyleList();
        for (Object format : backgroundStyles) {
            AutoShape shape = new AutoShape();
            shape.setFillFormat((FillFormat) format);
            DrawingMLExportEGFillProperties fillProperties = new DrawingMLExportEGFillProperties(context);
            fillProperties.setShape(shape);
            fillProperties.setFillFormat((FillFormat) format);
            backgrounds.addFillProperties(fillProperties);
        }
        matrix.setBgFillStyleLst(backgrounds);
        return matrix;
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
        copy.extraColorSchemes = new ArrayList<com.tf.drawing.ExtraColorScheme>(extraColorSchemes);
        return copy;
    }
}
