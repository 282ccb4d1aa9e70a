/*
 * One transform, a kind plus an optional Double value. apply edits an RgbColor in place, working
 * on the RGB channels directly for some kinds and going through HSL for others. Channel and alpha
 * results are clamped to 0 to 1 here. HSL results are wrapped (hue) or clamped (saturation,
 * luminance) by RgbColor.setHSL. A null value acts as 0.
 */
package com.tf.drawing.color.operations;

/**
 * One DrawingML colour transform: its kind and its value (a fraction, or degrees for hue).
 */
public class GroupColorOperation implements IColorOperation {

    private static final long serialVersionUID = 1L;

    /** The transform kinds, each with the code the colour transform types use. */
    public enum ColorOperationConstants {
        /**
         * Each code equals the constant's position, from None 0 to invGamma 28. fromCode falls
         * back to None for an unknown code, and apply leaves the colour unchanged for None.
         */
        None(0), tint(1), shade(2), comp(3), inv(4), gray(5), alpha(6), alphaOff(7), alphaMod(8),
        hue(9), hueOff(10), hueMod(11), sat(12), satOff(13), satMod(14), lum(15), lumOff(16),
        lumMod(17), red(18), redOff(19), redMod(20), green(21), greenOff(22), greenMod(23),
        blue(24), blueOff(25), blueMod(26), gamma(27), invGamma(28);

        private final int code;

        ColorOperationConstants(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        /** The DrawingML element of the transform (a:tint, a:lumMod...); the kinds are named after them. */
        public final String getTagName() {
            // name() returns the constant's name, so renaming a constant changes the tag it gives.
            return name();
        }

        public static ColorOperationConstants fromCode(int code) {
            for (ColorOperationConstants c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return None;
        }
    }

    private final ColorOperationConstants type;
    private final Double parameter;

    public GroupColorOperation(ColorOperationConstants type, Double parameter) {
        this.type = type;
        this.parameter = parameter;
    }

    public final ColorOperationConstants getType() {
        return type;
    }

    /** The parameter as a float, 0 when there is none. */
    public final float getValue() {
        Double p = getParameter();
        return p != null ? p.floatValue() : 0f;
    }

    public final Double getParameter() {
        return parameter;
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(1, v));
    }

    public void apply(RgbColor c) {
        // A missing parameter counts as 0, e.g. alpha with no value makes the colour fully
        // transparent.
        float v = parameter != null ? parameter.floatValue() : 0f;
        switch (type) {
        case tint: {
            float[] hsl = c.toHSL();
            // Moves luminance toward white: with l 0.2 and v 0.6 the new luminance is 0.12 + 0.4 =
            // 0.52. A v of 1 leaves the colour unchanged and a v of 0 gives white.
            c.setHSL(hsl[0], hsl[1], hsl[2] * v + (1 - v));
            break;
        }
        case shade: {
            float[] hsl = c.toHSL();
            // Scales luminance toward black, e.g. v 0.5 halves it.
            c.setHSL(hsl[0], hsl[1], hsl[2] * v);
            break;
        }
        case comp: {
            float[] hsl = c.toHSL();
            // A half turn of hue, which setHSL wraps, e.g. 0.8 + 0.5 = 1.3 becomes 0.3.
            c.setHSL(hsl[0] + 0.5f, hsl[1], hsl[2]);
            break;
        }
        case inv:
            c.red = 1 - c.red;
            c.green = 1 - c.green;
            c.blue = 1 - c.blue;
            break;
        case gray: {
            // The weights add up to 1, so white stays white and black stays black.
            float g = 0.3f * c.red + 0.59f * c.green + 0.11f * c.blue;
            c.red = c.green = c.blue = g;
            break;
        }
        case alpha: c.alpha = clamp(v); break;
        // Clamped, e.g. alpha 0.8 with alphaOff 0.5 gives 1, not 1.3.
        case alphaOff: c.alpha = clamp(c.alpha + v); break;
        case alphaMod: c.alpha = clamp(c.alpha * v); break;
        case hue: case hueOff: case hueMod: case sat: case satOff: case satMod:
        case lum: case lumOff: case lumMod: {
            float[] hsl = c.toHSL();
            switch (type) {
            // The hue value is in degrees, so 120 gives 1/3 of a turn. Offsets and products can
            // leave the 0 to 1 range; setHSL wraps the hue and clamps the other two.
            case hue: hsl[0] = v / 360f; break;
            case hueOff: hsl[0] += v / 360f; break;
            case hueMod: hsl[0] *= v; break;
            case sat: hsl[1] = v; break;
            case satOff: hsl[1] += v; break;
            case satMod: hsl[1] *= v; break;
            case lum: hsl[2] = v; break;
            case lumOff: hsl[2] += v; break;
            // This default can only be lumMod, because only the nine kinds listed above reach this
            // inner switch.
            default: hsl[2] *= v;
            }
            c.setHSL(hsl[0], hsl[1], hsl[2]);
            break;
        }
        case red: c.red = clamp(v); break;
        case redOff: c.red = clamp(c.red + v); break;
        // Clamped, e.g. redMod 1.5 on red 0.8 gives 1.2, which becomes 1.
        case redMod: c.red = clamp(c.red * v); break;
        case green: c.green = clamp(v); break;
        case greenOff: c.green = clamp(c.green + v); break;
        case greenMod: c.green = clamp(c.green * v); break;
        case blue: c.blue = clamp(v); break;
        case blueOff: c.blue = clamp(c.blue + v); break;
        case blueMod: c.blue = clamp(c.blue * v); break;
        case gamma:
            // Ignores the parameter and leaves alpha alone. Raising a channel to 1/2.2 lifts mid
            // tones, e.g. 0.5 becomes about 0.73, while invGamma turns 0.5 into about 0.22.
            c.red = (float) Math.pow(c.red, 1 / 2.2);
            c.green = (float) Math.pow(c.green, 1 / 2.2);
            c.blue = (float) Math.pow(c.blue, 1 / 2.2);
            break;
        case invGamma:
            c.red = (float) Math.pow(c.red, 2.2);
            c.green = (float) Math.pow(c.green, 2.2);
            c.blue = (float) Math.pow(c.blue, 2.2);
            break;
        // None, and any kind not handled above, leaves the colour unchanged.
        default:
        }
    }
}
