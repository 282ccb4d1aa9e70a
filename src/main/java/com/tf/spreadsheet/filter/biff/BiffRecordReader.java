/*
 * Reads one record at a time from a stream into a shared buffer: a four-byte little-endian header
 * with type and length, then the body placed from offset 4. When decrypted source bytes are set,
 * the body is replaced by the bytes at the same stream position in that array. init must run
 * before any read, and readHeader must run before readRecordData, which relies on the type and
 * length it sets.
 */
package com.tf.spreadsheet.filter.biff;

import com.seltatec.io.IoUtils;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.io.PositionInputStream;
import com.tf.spreadsheet.filter.RecordReader;
import com.tf.spreadsheet.filter.RecordSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * A BiffRecordReader reads binary records of a binary Excel file.
 */
public class BiffRecordReader extends RecordReader implements RecordSource {

	public InputStream m_istream;
	/**
	 * When non-null, holds bytes indexed by the same positions as the stream, and record bodies
	 * are copied from it instead of using the bytes just read.
	 */
	protected byte[] m_decryptSource;

	public BiffRecordReader() {
	}

	public BiffRecordReader(InputStream stream, int bufferSize) {
		init(stream, bufferSize);
	}

	/**
	 * The buffer holds header plus body, so a record body can be at most bufferSize - 4 bytes.
	 */
	protected void init(InputStream stream, int bufferSize) {
		m_istream = stream;
		m_bBuf = new byte[bufferSize];
	}

	@Override
	public void readRecord() throws IOException {
		readHeader();
		readRecordData(m_nRecordLength);
	}

	public void readHeader() throws IOException {
		read(m_bBuf, 0, 4);

		// Both fields are little-endian 16-bit values; e.g. bytes 3C 00 20 20 give type 0x003C and
		// length 0x2020 = 8224, with length unsigned up to 65535.
		m_nRecordType = (short) ((m_bBuf[0] & 0x00FF) | ((m_bBuf[1] & 0x00FF) << 8));
		m_nRecordLength = (m_bBuf[2] & 0x00FF) | ((m_bBuf[3] & 0x00FF) << 8);
	}

	public void readRecordData(int recordLength) throws IOException {
		m_nOffset = 4;
		// Rejects lengths that would run past the end of the buffer.
		if (recordLength < 0 || recordLength > m_bBuf.length - m_nOffset) {
			throw new IOException("Invalid record length: " + recordLength);
		}
		read(m_bBuf, m_nOffset, recordLength);

		if (m_decryptSource != null && m_nRecordType != 2057) {
			// decrypted data
			long start = ((PositionInputStream) m_istream).getPosition() - recordLength;
			if (start < 0 || start > m_decryptSource.length - recordLength) {
				throw new IOException("Invalid record position: " + start);
			}
			int position = (int) start;

			System.arraycopy(m_decryptSource, position, m_bBuf, 4,
					recordLength);
		}
	}

	public void read(byte[] buffer, int offset, int length) throws IOException {
		IoUtils.readFully(m_istream, buffer, offset, length);
	}

	/**
	 * @return true : data exists. false : no more data.
	 */
	public boolean hasMoreElement() {
		boolean hasMoreElement = true;

		// Data remains while the offset is before the body's end; e.g. with length 10 this holds
		// until the offset reaches 14.
		if (m_nOffset < 4 + m_nRecordLength) {

		} else {
			TFLog.logInfo(Category.CALC, "offset = " + m_nOffset
					+ ", recordLength = " + m_nRecordLength);
			hasMoreElement = false;
		}

		return hasMoreElement;
	}
}
