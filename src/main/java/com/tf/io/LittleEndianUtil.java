/*
 * Reads and writes 16- and 32-bit integers in byte arrays, lowest byte first.
 */
package com.tf.io;

/**
 * Little-endian numbers in byte arrays, as the binary Office formats store them.
 */
public final class LittleEndianUtil {

	private LittleEndianUtil() {
	}

	public static void writeShort(byte[] data, int offset, short value) {
		data[offset] = (byte) value;
		// The cast keeps the low 8 bits, so 0x1234 is stored as 0x34 then 0x12.
		data[offset + 1] = (byte) (value >>> 8);
	}

	public static void writeInt(byte[] data, int offset, int value) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >>> 8);
		data[offset + 2] = (byte) (value >>> 16);
		data[offset + 3] = (byte) (value >>> 24);
	}

	public static short readShort(byte[] data, int offset) {
		// Masking with 0xFF stops sign extension: the bytes 0xFF, 0x7F give 0x7FFF.
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16)
				| ((data[offset + 3] & 0xFF) << 24);
	}
}
