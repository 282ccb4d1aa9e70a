package com.tf.drawing.util;

import com.tf.thinkdroid.common.app.DisplayInfo;

/**
 * Converts drawing sizes (EMUs) to and from pixels of the display.
 */
public final class UnitConverter {

    private static final float EMU_PER_INCH = 914400f;

    private UnitConverter() {
    }

    private static float dpi() {
        return DisplayInfo.dpi > 0 ? DisplayInfo.dpi : 160f;
    }

    public static float toPixelsFloat(float emu) {
        return emu * dpi() / EMU_PER_INCH;
    }

    public static int toPixels(int emu) {
        return Math.round(toPixelsFloat(emu));
    }

    public static int toPixels(float emu) {
        return Math.round(toPixelsFloat(emu));
    }

    /** Pixels for a size in EMUs, rounded up so the whole size fits. */
    public static int roundToPixels(float emu) {
        return (int) Math.ceil(toPixelsFloat(emu));
    }

    /** Pixels of the display in a shape length (EMUs), rounded. */
    public static int toDisplayUnits(int emu) {
        return toPixels(emu);
    }

    /** The shape length (EMUs) of a length in pixels of the display. */
    public static float toShapeUnits(int pixels) {
        return pixels * EMU_PER_INCH / dpi();
    }

    public static int fromPixels(int pixels) {
        return Math.round(pixels * EMU_PER_INCH / dpi());
    }

    public static int fromPixels(float pixels) {
        return Math.round(pixels * EMU_PER_INCH / dpi());
    }
}
