package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.text.FormattingRun;

/**
 * Builds one record of a binary file at a time in m_bBuf (4-byte header, then the data),
 * little-endian; m_nOffset is the end of what is written.
 */
public abstract class RecordWriter {

	/** The largest record: 4 header bytes and 8224 data bytes. */
	public static final int MAX_RECORD = 8228;

	protected byte[] m_bBuf = new byte[MAX_RECORD + 16];
	protected int m_nOffset;

	/** Starts a record of the type. */
	public void writeHeader(short type) {
		m_nOffset = 0;
		write(type);
		write((short) 0);
	}

	public void write(byte b) {
		m_bBuf[m_nOffset++] = b;
	}

	public void write(short v) {
		m_bBuf[m_nOffset++] = (byte) v;
		m_bBuf[m_nOffset++] = (byte) (v >> 8);
	}

	public void write(int v) {
		for (int i = 0; i < 4; i++) {
			m_bBuf[m_nOffset++] = (byte) (v >> (8 * i));
		}
	}

	public void write(long v) {
		for (int i = 0; i < 8; i++) {
			m_bBuf[m_nOffset++] = (byte) (v >> (8 * i));
		}
	}

	public void write(double v) {
		write(Double.doubleToLongBits(v));
	}

	/** Writes a short at a position of the record, leaving the end where it is. */
	public void write(short v, int position) {
		m_bBuf[position] = (byte) v;
		m_bBuf[position + 1] = (byte) (v >> 8);
	}

	public void write(byte[] bytes) {
		write(bytes, bytes.length);
	}

	public void write(byte[] bytes, int length) {
		write(bytes, 0, length);
	}

	public void write(byte[] bytes, int offset, int length) {
		System.arraycopy(bytes, offset, m_bBuf, m_nOffset, length);
		m_nOffset += length;
	}

	/** The position in the record (header included) where the next byte goes. */
	public int getOffset() {
		return m_nOffset;
	}

	/** Passes over count bytes, leaving them 0. */
	public void skip(int count) {
		skip(count, 0);
	}

	/** Fills count bytes with the value. */
	public void skip(int count, int value) {
		java.util.Arrays.fill(m_bBuf, m_nOffset, m_nOffset + count, (byte) value);
		m_nOffset += count;
	}

	/** Writes a char count: a byte where the text may hold up to 255 chars, else a short. */
	public void writeLength(int length, int maxLength) {
		if (maxLength <= 255) {
			write((byte) length);
		} else {
			write((short) length);
		}
	}

	/** The number of extra chars the Far East encoding opcodes add (-1 for none). */
	public int getFileEncodingLength(int firstOpcode, int secondOpcode) {
		return (firstOpcode != -1 ? 1 : 0) + (secondOpcode != -1 ? 1 : 0);
	}

	/** Writes the Far East encoding opcodes as chars (16-bit when the text is). */
	public void writeFileEncoding(int firstOpcode, int secondOpcode, boolean wide) {
		for (int op : new int[] {firstOpcode, secondOpcode}) {
			if (op == -1) {
				continue;
			}
			if (wide) {
				write((short) op);
			} else {
				write((byte) op);
			}
		}
	}

	/** Writes a font index in size bytes. */
	public void writeFontIndex(short index, int size) {
		if (size == 1) {
			write((byte) index);
		} else {
			write(index);
		}
	}

	/** Writes a text with its length (when isLength) and runs; returns the chars written. */
	public abstract int writeUnicode(FormattedText text, String str, int maxLength, boolean isLength)
			throws ConversionException;

	public abstract void writeRuns(FormattingRun[] runs);

	public abstract void writeContinue(int continueType);
}
