/*
 * Passes each call on to BinaryWriter under the same name, so bytes written through either class
 * match.
 */
package com.tf.drawing.filter.ex;

import java.io.OutputStream;

/**
 * Writes little-endian numbers (the names some record writers use).
 */
public final class BinaryWriteUtil {

    private BinaryWriteUtil() {
    }

    public static void writeUInt2(OutputStream out, int value) {
        BinaryWriter.writeUInt2(out, value);
    }

    public static void writeUInt2(OutputStream out, short value) {
        // The mask turns a negative short into its unsigned value, -1 becoming 65535, before the
        // int overload writes the same two bytes.
        BinaryWriter.writeUInt2(out, value & 0xffff);
    }

    public static void writeSInt2(OutputStream out, short value) {
        BinaryWriter.writeSInt2(out, value);
    }

    public static void writeUInt4(OutputStream out, int value) {
        BinaryWriter.writeUInt4(out, value);
    }

    public static void writeSInt4(OutputStream out, int value) {
        BinaryWriter.writeSInt4(out, value);
    }
}
