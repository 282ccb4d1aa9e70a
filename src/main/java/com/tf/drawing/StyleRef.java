package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * One reference of a shape's style into the theme: the index of the theme's line, fill or effect
 * style (or font, 0 major and 1 minor) and the colour that style is drawn in.
 */
public class StyleRef implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The index in the theme's list of styles (fill indexes from 1001 are background fills). */
    public int refIdx;

    /** The colour the style is drawn in (it stands for phClr in the theme's style), or null. */
    public DrawingMLMSOColor color;

    /** The opacity of the colour, 0 to 255. */
    public int alpha = 255;

    public StyleRef() {
    }

    public StyleRef(int refIdx, DrawingMLMSOColor color) {
        this.refIdx = refIdx;
        this.color = color;
    }

    public final int getRefIdx() {
        return refIdx;
    }

    public final DrawingMLMSOColor getColor() {
        return color;
    }

    public final int getAlpha() {
        return alpha;
    }

    @Override
    public StyleRef clone() {
        StyleRef copy = new StyleRef(refIdx, color != null ? color.copy() : null);
        copy.alpha = alpha;
        return copy;
    }

    @Override
    public String toString() {
        return "StyleRef[idx=" + refIdx + ", color=" + color + ", alpha=" + alpha + "]";
    }
}
