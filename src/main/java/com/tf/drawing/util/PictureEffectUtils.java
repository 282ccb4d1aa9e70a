package com.tf.drawing.util;

/**
 * Conversions between a picture's colour adjustments as kept (brightness -1 to 1, 0 normal;
 * contrast a factor, 1 normal) and the percentages the user sees (50 normal).
 */
public final class PictureEffectUtils {

    private PictureEffectUtils() {
    }

    public static float brightnessToPercent(double brightness) {
        return (float) ((Math.max(-1, Math.min(1, brightness)) + 1) * 50);
    }

    public static double percentToBrightness(float percent) {
        return percent / 50.0 - 1;
    }

    /** Below 50 percent the factor falls to 0; above, it grows as 50 / (100 - percent). */
    public static float contrastToPercent(double contrast) {
        if (contrast <= 1) {
            return (float) (Math.max(0, contrast) * 50);
        }
        return (float) (100 - 50 / contrast);
    }

    public static double percentToContrast(float percent) {
        if (percent <= 50) {
            return percent / 50.0;
        }
        return percent >= 100 ? Double.MAX_VALUE : 50.0 / (100 - percent);
    }
}
