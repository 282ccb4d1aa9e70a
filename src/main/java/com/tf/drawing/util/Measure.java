package com.tf.drawing.util;

import com.tf.thinkdroid.common.app.DisplayInfo;

/**
 * Converts the lengths of the drawing model between EMUs, points and pixels of the display.
 */
public final class Measure {

    /** EMUs in a point. */
    public static final int EMU_PER_POINT = 12700;

    private Measure() {
    }

    /** Points in a length given in EMUs. */
    public static double toPoint(long emu) {
        return emu / (double) EMU_PER_POINT;
    }

    /** EMUs in a length given in points. */
    public static long toEmu(double points) {
        return Math.round(points * EMU_PER_POINT);
    }

    /** Pixels of the display in a length given in points. */
    public static float toPixel(double points) {
        float dpi = DisplayInfo.dpi > 0 ? DisplayInfo.dpi : 160f;
        return (float) (points * dpi / 72.0);
    }

    /** Points in a length given in pixels of the display. */
    public static double fromPixel(float pixels) {
        float dpi = DisplayInfo.dpi > 0 ? DisplayInfo.dpi : 160f;
        return pixels * 72.0 / dpi;
    }
}
