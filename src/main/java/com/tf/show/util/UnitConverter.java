package com.tf.show.util;

/**
 * Converts lengths between the units the presentation model and its file formats use. The
 * readers keep slide shapes, table grids and text insets in EMU, and paragraph measures
 * (margins, indents) and line widths in points.
 */
public final class UnitConverter {

    /** The unit slide shapes are kept in by the model (EMU). */
    public static final int SHAPE = 2;

    /** English Metric Units, 914400 to the inch, as DrawingML writes lengths. */
    public static final int EMU = 3;

    /** Points, 72 to the inch. */
    public static final int POINT = 4;

    private UnitConverter() {
    }

    private static double emuPer(int unit) {
        switch (unit) {
        case SHAPE:
        case EMU:
            return 1;
        case POINT:
            return 12700;
        default:
            throw new IllegalArgumentException("Unknown unit " + unit);
        }
    }

    public static float convert(float value, int from, int to) {
        return (float) (value * emuPer(from) / emuPer(to));
    }

    public static int convert(int value, int from, int to) {
        return (int) Math.round(value * emuPer(from) / emuPer(to));
    }

    /** EMU in a master unit, the binary format's unit (576 to the inch). */
    private static final double EMU_PER_MASTER = 914400.0 / 576.0;

    /** A length in EMU, as the model keeps shapes, in master units. */
    public static int toMaster(int emu) {
        return (int) Math.round(emu / EMU_PER_MASTER);
    }

    /** A length in master units (576 to the inch) in EMU, as the model keeps shapes. */
    public static int fromMaster(int master) {
        return (int) Math.round(master * EMU_PER_MASTER);
    }
}
