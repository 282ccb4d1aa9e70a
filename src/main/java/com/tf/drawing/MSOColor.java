package com.tf.drawing;

import java.awt.Color;
import java.io.Serializable;

/**
 * An Office drawing colour. The type says how value is read: {@link #TYPE_RGB} holds 0x00BBGGRR
 * (red in the low byte, as the binary formats store it), {@link #TYPE_SCHEME} the index of a
 * {@link ColorSchemeKey}, {@link #TYPE_SYSTEM} a system colour index.
 */
public class MSOColor implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_RGB = 0;
    public static final int TYPE_PALETTE_INDEX = 1;
    public static final int TYPE_PALETTE_RGB = 2;
    public static final int TYPE_SCHEME = 8;
    public static final int TYPE_SYSTEM = 16;

    /** Black, the colour a format gives when none is set. */
    public static final MSOColor DEFAULT = new MSOColor(0);

    public int type;
    public int value;

    public MSOColor(int value) {
        this.type = TYPE_RGB;
        this.value = value;
    }

    public MSOColor(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public MSOColor(Color color) {
        this(fromRGB(color.getRed(), color.getGreen(), color.getBlue()));
    }

    /** 0x00BBGGRR from the three components. */
    public static int fromRGB(int r, int g, int b) {
        return (b & 0xff) << 16 | (g & 0xff) << 8 | (r & 0xff);
    }

    /** {r, g, b} of a 0xRRGGBB value. */
    public static int[] toRGBArray(int rgb) {
        return new int[] { rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff };
    }

    public final boolean isSchemeColor() {
        return type == TYPE_SCHEME;
    }

    /**
     * The colour as 0xRRGGBB. Scheme colours give their colour in the default theme, system
     * colours black.
     */
    public final int getRGB() {
        switch (type) {
        case TYPE_SCHEME: {
            ColorSchemeKey key = ColorSchemeKey.fromIndex(value);
            return key != null ? key.getDefaultRGB() : 0;
        }
        case TYPE_SYSTEM:
            return 0;
        default:
            return (value & 0xff) << 16 | (value & 0xff00) | (value >> 16 & 0xff);
        }
    }

    /** This colour as an RGB colour, for the given shape. */
    public MSOColor resolve(IShape shape) {
        if (type == TYPE_RGB) {
            return this;
        }
        int rgb = getRGB();
        return new MSOColor(fromRGB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff));
    }

    public Color toColor(IShape shape) {
        return new Color(resolve(shape).getRGB());
    }

    /** The colour for shape with the given alpha (0 to 255). */
    public Color toAwtColor(IShape shape, int alpha) {
        Color c = toColor(shape);
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    public Color getColor(IShape shape) {
        return toColor(shape);
    }

    /** This colour as a DrawingML colour (a copy, with the transforms of a DrawingML colour). */
    public com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor toDrawingMLColor() {
        return new com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor(this);
    }

    public Object clone() {
        return new MSOColor(type, value);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof MSOColor)) {
            return false;
        }
        MSOColor other = (MSOColor) obj;
        return type == other.type && value == other.value;
    }

    public int hashCode() {
        return type * 31 + value;
    }

    public String toString() {
        return "MSOColor[type=" + type + ", value=0x" + Integer.toHexString(value) + "]";
    }
}
