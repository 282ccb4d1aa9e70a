package com.tf.drawing.filter.ex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes the little-endian numbers of binary records.
 */
public final class BinaryWriter {

    private BinaryWriter() {
    }

    private static void write(OutputStream out, long value, int bytes) {
        try {
            for (int i = 0; i < bytes; i++) {
                out.write((int) (value >>> (8 * i)) & 0xFF);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeUByte(OutputStream out, int value) {
        write(out, value, 1);
    }

    public static void writeUInt2(OutputStream out, int value) {
        write(out, value, 2);
    }

    public static void writeSInt2(OutputStream out, int value) {
        write(out, value, 2);
    }

    public static void writeUInt4(OutputStream out, long value) {
        write(out, value, 4);
    }

    public static void writeSInt4(OutputStream out, int value) {
        write(out, value, 4);
    }

    public static void writeByteArray(OutputStream out, byte[] bytes) {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
