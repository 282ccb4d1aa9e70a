package com.tf.drawing;

import java.io.Serializable;

/**
 * One of a theme's extra colour schemes (a:extraClrScheme): a colour scheme with the colour map
 * it is shown with.
 */
public class ExtraColorScheme implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private ColorScheme colorScheme;
    private ColorMap colorMap;

    public ExtraColorScheme() {
    }

    public ExtraColorScheme(ColorScheme colorScheme, ColorMap colorMap) {
        this.colorScheme = colorScheme;
        this.colorMap = colorMap;
    }

    public final ColorScheme getColorScheme() {
        return colorScheme;
    }

    public final void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    /** The colour map, or null. */
    public final ColorMap getColorMap() {
        return colorMap;
    }

    public final void setColorMap(ColorMap colorMap) {
        this.colorMap = colorMap;
    }

    @Override
    public ExtraColorScheme clone() {
        return new ExtraColorScheme(colorScheme != null ? colorScheme.clone() : null,
                colorMap != null ? (ColorMap) colorMap.clone() : null);
    }
}
