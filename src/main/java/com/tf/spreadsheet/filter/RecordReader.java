package com.tf.spreadsheet.filter;

import java.io.IOException;

/**
 * Reads the current record of a binary file: the record is held in m_bBuf (4-byte header, then
 * its data), and values are read little-endian from m_nOffset on.
 */
public abstract class RecordReader {

	protected byte[] m_bBuf;
	protected int m_nOffset;
	protected int m_nRecordLength;
	protected short m_nRecordType;

	public abstract void readRecord() throws IOException;

	public short getRecordType() {
		return m_nRecordType;
	}

	public int getRecordLength() {
		return m_nRecordLength;
	}

	/** The read position in the buffer. */
	public int getPos() {
		return m_nOffset;
	}

	public void setPos(int pos) {
		m_nOffset = pos;
	}

	public void skip(int n) {
		m_nOffset += n;
	}

	public byte readByte() {
		return m_bBuf[m_nOffset++];
	}

	public short readShort() {
		short v = readShort(m_nOffset);
		m_nOffset += 2;
		return v;
	}

	/** Reads a short at a position without moving the read position. */
	public short readShort(int pos) {
		return (short) ((m_bBuf[pos] & 0xff) | ((m_bBuf[pos + 1] & 0xff) << 8));
	}

	public int readInt() {
		int v = (m_bBuf[m_nOffset] & 0xff) | ((m_bBuf[m_nOffset + 1] & 0xff) << 8)
				| ((m_bBuf[m_nOffset + 2] & 0xff) << 16) | ((m_bBuf[m_nOffset + 3] & 0xff) << 24);
		m_nOffset += 4;
		return v;
	}

	public double readDouble() {
		long lo = readInt() & 0xffffffffL;
		long hi = readInt() & 0xffffffffL;
		return Double.longBitsToDouble((hi << 32) | lo);
	}

	public byte[] readBytes(int n) {
		byte[] b = new byte[n];
		System.arraycopy(m_bBuf, m_nOffset, b, 0, n);
		m_nOffset += n;
		return b;
	}
}
