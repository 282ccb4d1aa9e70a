/*
 * Maps between pattern indices and DrawingML preset names through one ordered table. An index is a
 * position in NAMES, so the two lookups invert each other.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset pattern names (ST_PresetPatternVal), by pattern index.
 */
public final class DrawingMLPatternNames {

    /**
     * The order is the index: pct5 is 0, horz is 12 and zigZag, the last of 54 names, is 53.
     */
    private static final String[] NAMES = { "pct5", "pct10", "pct20", "pct25", "pct30", "pct40",
            "pct50", "pct60", "pct70", "pct75", "pct80", "pct90", "horz", "vert", "ltHorz",
            "ltVert", "dkHorz", "dkVert", "narHorz", "narVert", "dashHorz", "dashVert", "cross",
            "dnDiag", "upDiag", "ltDnDiag", "ltUpDiag", "dkDnDiag", "dkUpDiag", "wdDnDiag",
            "wdUpDiag", "dashDnDiag", "dashUpDiag", "diagCross", "smCheck", "lgCheck", "smGrid",
            "lgGrid", "dotGrid", "smConfetti", "lgConfetti", "horzBrick", "diagBrick", "solidDmnd",
            "openDmnd", "dotDmnd", "plaid", "sphere", "weave", "divot", "shingle", "wave", "trellis",
            "zigZag" };

    private DrawingMLPatternNames() {
    }

    /** The name of pattern index, or null. */
    public static String getPatternName(byte index) {
        // A byte can be negative, so both bounds are checked. Out of range gives null, not an
        // exception.
        return index >= 0 && index < NAMES.length ? NAMES[index] : null;
    }

    /** The index of a pattern name, or -1. */
    public static int getPatternIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // The match is case-sensitive. A null name gives -1, since equals is called on the
            // table entry.
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
