package com.tf.drawing;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * Maps the color names shapes use (bg1, tx1, bg2, tx2, accents, links) to the theme colors
 * (dk1, lt1, dk2, lt2, accents, links).
 */
public class ColorMap implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private EnumMap<ColorSchemeKey, ColorSchemeKey> mapping = new EnumMap<ColorSchemeKey, ColorSchemeKey>(ColorSchemeKey.class);

    /**
     * Returns the usual map: bg1 to lt1, tx1 to dk1, bg2 to lt2, tx2 to dk2, the others to
     * themselves.
     */
    public static ColorMap createDefault() {
        ColorMap map = new ColorMap();
        map.setMapping(ColorSchemeKey.bg1, ColorSchemeKey.lt1);
        map.setMapping(ColorSchemeKey.tx1, ColorSchemeKey.dk1);
        map.setMapping(ColorSchemeKey.bg2, ColorSchemeKey.lt2);
        map.setMapping(ColorSchemeKey.tx2, ColorSchemeKey.dk2);
        return map;
    }

    public final void setMapping(ColorSchemeKey key, ColorSchemeKey value) {
        mapping.put(key, value);
    }

    /**
     * Returns the theme color the key maps to; a key without a mapping stands for itself.
     */
    public final ColorSchemeKey getMapping(ColorSchemeKey key) {
        ColorSchemeKey value = mapping.get(key);
        return value != null ? value : key;
    }

    @Override
    public Object clone() {
        ColorMap copy = new ColorMap();
        copy.mapping.putAll(mapping);
        return copy;
    }
}
