package com.tf.fastole2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Little-endian reads and writes of the compound file's fields, and block reads from the file.
 */
final class ByteUtils {
    private ByteUtils() {
    }

    static void putShort(byte[] buffer, int offset, short value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >>> 8);
    }

    static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 3] = (byte) (value >>> 24);
    }

    // The high half of a directory entry's 64-bit stream size.
    static void putIntField(byte[] buffer, int offset, int value) {
        putInt(buffer, offset, value);
    }

    static void putLong(byte[] buffer, int offset, long value) {
        putInt(buffer, offset, (int) value);
        putInt(buffer, offset + 4, (int) (value >>> 32));
    }

    static short getShort(byte[] buffer, int offset) {
        return (short) ((buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8));
    }

    static int getUShort(byte[] buffer, int offset) {
        return getShort(buffer, offset) & 0xFFFF;
    }

    static int getInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8)
                | ((buffer[offset + 2] & 0xFF) << 16) | ((buffer[offset + 3] & 0xFF) << 24);
    }

    static long getLong(byte[] buffer, int offset) {
        return (getInt(buffer, offset) & 0xFFFFFFFFL) | ((long) getInt(buffer, offset + 4) << 32);
    }

    /**
     * Reads up to length bytes of the file from the byte position blockOffset. A file that ends
     * early (its last sector not padded) gives fewer bytes; the rest of the buffer is zeroed.
     *
     * @return the bytes read, or -1 when blockOffset is at or past the end of the file
     */
    static int readBlock(RandomAccessFile file, int blockOffset, byte[] buffer, int offset, int length) throws IOException {
        file.seek(blockOffset & 0xFFFFFFFFL);
        int total = 0;
        while (total < length) {
            final int n = file.read(buffer, offset + total, length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        if (total == 0 && length > 0) {
            return -1;
        }
        for (int i = total; i < length; ++i) {
            buffer[offset + i] = 0;
        }
        return total;
    }
}
