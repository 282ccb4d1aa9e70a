package com.tf.drawing.util;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;

import java.awt.Color;

/**
 * Converts between a theme's colour scheme and the eight colours of a binary (.ppt) scheme.
 */
public final class ColorSchemeUtil {

    /**
     * The names behind the eight colours of a binary scheme, in order: background, text and lines,
     * shadows, title text, fills, accent, accent and hyperlink, accent and followed hyperlink.
     */
    public static final ColorSchemeKey[] BINARY_SCHEME_KEYS = {
        ColorSchemeKey.bg1, ColorSchemeKey.tx1, ColorSchemeKey.bg2, ColorSchemeKey.tx2,
        ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.hlink, ColorSchemeKey.folHlink
    };

    private ColorSchemeUtil() {
    }

    /**
     * The eight colours of a binary scheme for scheme shown with colorMap (null for the usual map).
     * A null scheme gives the colours of the default Office theme.
     */
    public static Color[] toColors(ColorScheme scheme, ColorMap colorMap) {
        ColorScheme s = scheme != null ? scheme : new ColorScheme();
        ColorMap map = colorMap != null ? colorMap : ColorMap.createDefault();
        Color[] colors = new Color[BINARY_SCHEME_KEYS.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = s.getColor(map.getMapping(BINARY_SCHEME_KEYS[i]));
        }
        return colors;
    }

    /** A scheme holding the eight colours of a binary scheme (read with the usual map). */
    public static ColorScheme fromColors(Color[] colors) {
        ColorScheme scheme = new ColorScheme();
        ColorMap map = ColorMap.createDefault();
        for (int i = 0; i < colors.length && i < BINARY_SCHEME_KEYS.length; i++) {
            if (colors[i] != null) {
                scheme.setColor(map.getMapping(BINARY_SCHEME_KEYS[i]), colors[i]);
            }
        }
        return scheme;
    }
}
