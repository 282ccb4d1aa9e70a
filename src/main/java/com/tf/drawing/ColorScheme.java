package com.tf.drawing;

import java.awt.Color;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * The colours of a theme's colour scheme (a:clrScheme): dk1, lt1, dk2, lt2, the six accents and
 * the two link colours. A slot that was not set has its colour in the default Office theme.
 */
public class ColorScheme implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The twelve slots of a scheme, in the order a:clrScheme lists them. */
    public static final ColorSchemeKey[] SLOTS = {
        ColorSchemeKey.dk1, ColorSchemeKey.lt1, ColorSchemeKey.dk2, ColorSchemeKey.lt2,
        ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3, ColorSchemeKey.accent4,
        ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink, ColorSchemeKey.folHlink
    };

    private String name;
    private EnumMap<ColorSchemeKey, Color> colors = new EnumMap<ColorSchemeKey, Color>(ColorSchemeKey.class);

    public ColorScheme() {
    }

    public ColorScheme(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * The colour of a slot. The names shapes use (bg1, tx1, bg2, tx2) stand for lt1, dk1, lt2 and
     * dk2 here; use a {@link ColorMap} first to map them otherwise.
     */
    public final Color getColor(ColorSchemeKey key) {
        ColorSchemeKey slot = toSlot(key);
        Color color = colors.get(slot);
        return color != null ? color : new Color(slot.getDefaultRGB());
    }

    /** The colour of a slot as 0xRRGGBB. */
    public final int getRGB(ColorSchemeKey key) {
        return getColor(key).getRGB() & 0xFFFFFF;
    }

    public final void setColor(ColorSchemeKey key, Color color) {
        if (color == null) {
            colors.remove(toSlot(key));
        } else {
            colors.put(toSlot(key), color);
        }
    }

    public final void setColor(ColorSchemeKey key, int rgb) {
        setColor(key, new Color(rgb & 0xFFFFFF));
    }

    /** Whether the slot was given a colour. */
    public final boolean isDefined(ColorSchemeKey key) {
        return colors.containsKey(toSlot(key));
    }

    /** The colours set, by slot. */
    public final Map<ColorSchemeKey, Color> getColors() {
        return colors;
    }

    private static ColorSchemeKey toSlot(ColorSchemeKey key) {
        switch (key) {
        case bg1: return ColorSchemeKey.lt1;
        case tx1: return ColorSchemeKey.dk1;
        case bg2: return ColorSchemeKey.lt2;
        case tx2: return ColorSchemeKey.dk2;
        default: return key;
        }
    }

    @Override
    public ColorScheme clone() {
        try {
            ColorScheme copy = (ColorScheme) super.clone();
            copy.colors = new EnumMap<ColorSchemeKey, Color>(colors);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorScheme)) {
            return false;
        }
        ColorScheme o = (ColorScheme) obj;
        for (ColorSchemeKey slot : SLOTS) {
            if (getRGB(slot) != o.getRGB(slot)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (ColorSchemeKey slot : SLOTS) {
            h = h * 31 + getRGB(slot);
        }
        return h;
    }
}
