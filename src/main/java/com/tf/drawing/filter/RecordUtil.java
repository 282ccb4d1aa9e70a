package com.tf.drawing.filter;

import java.io.CharArrayWriter;

/**
 * Helpers for writing record trees.
 */
public final class RecordUtil {

    private RecordUtil() {
    }

    /** Sets the lengths of container and all containers below it from what they hold. */
    public static void updateLengths(MContainer container) {
        container.updateLength();
    }

    /** Writes a 2-byte index, one char a byte. */
    public static void writeIndex(CharArrayWriter out, int index) {
        MsoRecordUtils.writeShort(out, index);
    }

    /** Writes a 4-byte value, one char a byte. */
    public static void writeValue(CharArrayWriter out, int value) {
        MsoRecordUtils.writeInt(out, value);
    }
}
