/*
 * Writes numbers low byte first to an OutputStream, and every overload goes through one private
 * loop. An IOException is wrapped in IllegalStateException, so callers need not declare it.
 */
package com.tf.drawing.filter.ex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes little-endian numbers to the stream a record's data goes to.
 */
public final class BinaryWriter {

    private BinaryWriter() {
    }

    private static void write(OutputStream out, long value, int bytes) {
        try {
            for (int i = 0; i < bytes; i++) {
                // The long is shifted and masked, so bytes past the count are dropped: long
                // 0x100000001 writes 01 00 00 00. A negative short widened to long writes its
                // two's-complement bytes, so -2 gives FE FF.
                out.write((int) (value >> (8 * i)) & 0xff);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeUByte(OutputStream out, int value) {
        write(out, value, 1);
    }

    public static void writeUInt2(OutputStream out, int value) {
        write(out, value, 2);
    }

    public static void writeSInt2(OutputStream out, short value) {
        write(out, value, 2);
    }

    public static void writeUInt4(OutputStream out, int value) {
        write(out, value, 4);
    }

    public static void writeUInt4(OutputStream out, long value) {
        write(out, value, 4);
    }

    public static void writeSInt4(OutputStream out, int value) {
        write(out, value, 4);
    }

    public static void writeByteArray(OutputStream out, byte[] data) {
        try {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
