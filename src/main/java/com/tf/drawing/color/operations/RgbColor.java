/*
 * A working colour for transforms: red, green, blue and alpha as 0 to 1 floats in public fields
 * that operations edit directly. toHSL and setHSL convert to and from hue, saturation and
 * luminance, each from 0 to 1. toColor rounds each channel back to 0 to 255.
 */
package com.tf.drawing.color.operations;

import java.awt.Color;
import java.io.Serializable;

/**
 * A colour being transformed: red, green, blue and alpha as fractions from 0 to 1.
 */
public class RgbColor implements Serializable {

    private static final long serialVersionUID = 1L;

    public float red;
    public float green;
    public float blue;
    /**
     * Opaque by default, for colours made with the no-argument constructor.
     */
    public float alpha = 1f;

    public RgbColor() {
    }

    public RgbColor(Color c) {
        red = c.getRed() / 255f;
        green = c.getGreen() / 255f;
        blue = c.getBlue() / 255f;
        alpha = c.getAlpha() / 255f;
    }

    private static int clamp(float v) {
        // Rounds to the nearest step, e.g. 0.5 gives round(127.5) = 128. Values outside 0 to 1 are
        // pinned to 0 or 255.
        return Math.max(0, Math.min(255, Math.round(v * 255)));
    }

    public final Color toColor() {
        return new Color(clamp(red), clamp(green), clamp(blue), clamp(alpha));
    }

    /** {hue 0..1, saturation 0..1, luminance 0..1} */
    public final float[] toHSL() {
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float l = (max + min) / 2;
        float h = 0, s = 0;
        // A grey has max equal to min, so its hue and saturation stay 0.
        if (max != min) {
            float d = max - min;
            s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
            if (max == red) {
                // Hue is measured in sixths. The colour sector of the largest channel gives 0
                // (red, plus 6 to wrap a negative value), 2 (green) or 4 (blue), and then the
                // result is divided by 6. Pure blue gives 4/6 ≈ 0.667.
                h = (green - blue) / d + (green < blue ? 6 : 0);
            } else if (max == green) {
                h = (blue - red) / d + 2;
            } else {
                h = (red - green) / d + 4;
            }
            h /= 6;
        }
        return new float[] { h, s, l };
    }

    public final void setHSL(float h, float s, float l) {
        // Hue is wrapped into [0,1), e.g. -0.2 becomes 0.8. Saturation and luminance are clamped.
        h = h - (float) Math.floor(h);
        s = Math.max(0, Math.min(1, s));
        l = Math.max(0, Math.min(1, l));
        if (s == 0) {
            red = green = blue = l;
            return;
        }
        // q and p bound the channel values, and each channel samples the hue shifted by a third.
        // With h 0, s 1 and l 0.5, q is 1 and p is 0, which gives pure red (1, 0, 0).
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        red = hue(p, q, h + 1f / 3);
        green = hue(p, q, h);
        blue = hue(p, q, h - 1f / 3);
    }

    private static float hue(float p, float q, float t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1f / 6) return p + (q - p) * 6 * t;
        if (t < 1f / 2) return q;
        if (t < 2f / 3) return p + (q - p) * (2f / 3 - t) * 6;
        return p;
    }
}
