package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset shadow names (shdw1 to shdw20), by preset number.
 */
public final class AlignmentNames {

    private AlignmentNames() {
    }

    /** "shdw" and the number for 1 to 20, null otherwise. */
    public static String getName(int preset) {
        return preset >= 1 && preset <= 20 ? "shdw" + preset : null;
    }
}
