package com.tf.drawing.util;

/**
 * Unit conversions for drawing sizes, which are kept in EMUs (914400 to the inch).
 */
public final class UnitUtils {

    /** EMUs in one pixel at 96 dpi. */
    public static final int EMU_PER_PIXEL = 9525;

    private UnitUtils() {
    }

    /** An EMU count as the unit toPixels takes. */
    public static float fromEmu(long emu) {
        return emu;
    }

    /** Pixels at 96 dpi for a size in EMUs. */
    public static float toPixels(float emu) {
        return emu / EMU_PER_PIXEL;
    }
}
