package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.EncodingTable;
import com.tf.common.i18n.SystemEncoding;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.RecordWriter;
import com.seltatec.io.CompoundRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.RoBinaryOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A BiffRecordWriter writes binary records of a binary Excel file.
 */
public class BiffRecordWriter extends RecordWriter {

	protected DocumentSession session;

	protected BiffOutputStream outputStream;

	protected RoBinary recordData;
	private Workbook book;

	public BiffRecordWriter(DocumentSession session, Workbook book) {
		this.session = session;
		this.book = book;

		initOutputStream(session.createOutputStream());
	}

	protected void initOutputStream(OutputStream stream) {
		this.outputStream = new BiffOutputStream(stream);
	}

	protected void emptyRecordData() {
		this.recordData = null;
	}

	protected void appendRecordData() throws IOException {
		appendRecordData(toRecordData());
	}

	/**
	 * The first binary is kept as is. Later ones are chained after it, so recordData preserves
	 * write order.
	 */
	protected void appendRecordData(RoBinary newBinary) {
		if (recordData == null) {
			recordData = newBinary;
		} else {
			recordData = new CompoundRoBinary(this.recordData, newBinary);
		}
	}

	/**
	 * Only ByteArrayOutputStream and RoBinaryOutputStream sessions are handled; any other stream
	 * type throws.
	 */
	protected RoBinary toRecordData() throws IOException {
		OutputStream stream = outputStream.getStream();

		RoBinary binary;

		if (stream instanceof ByteArrayOutputStream) {
			binary = RoBinary.fromBytes(((ByteArrayOutputStream) stream).toByteArray());
		} else if (stream instanceof RoBinaryOutputStream) {
			RoBinaryOutputStream b_stream = (RoBinaryOutputStream) stream;
			// The stream is closed before it is converted, so it cannot be written to afterwards.
			b_stream.close();
			binary = b_stream.toRoBinary();
		} else {
			throw new RuntimeException();
		}

		return binary;
	}

	/**
	 * Moves the pending bytes into recordData and starts a new stream. Later writes therefore do
	 * not alter bytes already appended.
	 */
	public void flush() throws IOException {
		appendRecordData();
		initOutputStream(session.createOutputStream());
	}

	@Override
	public void writeContinue(int continueType) {
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public final String getEncoding() {
		String ret = EncodingTable.getEncoding(EncodingTable.getDefaultLocale());
		return ret == null ? SystemEncoding.getDefaultEncoding() : ret;		
	}

	/**
	 * Shortcut method
	 * 
	 * @throws ConversionException
	 */
	public void writeAll() throws ConversionException {
		// The length field counts only the data after the 4-byte header. An offset of 104 gives a
		// length of 100.
		write((short) (m_nOffset - 4), 2);	//length
		try {			
			getOutputStream().write(m_bBuf, 0, m_nOffset);
		} catch(IOException ioe) {
			throw new ConversionException(2, ioe.getMessage(), ioe);
		}
	}

	@Override
	public void write(byte[] bytes, int length) {
		// a full record (8228 bytes with header) is continued in a CONTINUE record (0x003C)
		if (m_nOffset + length > 8228) {
			try {
				int index = 0;
				while (m_nOffset + (length - index) > 8228) {
					int maxLen = 8228 - m_nOffset;
					write(bytes, index, maxLen);
					index += maxLen;
					writeAll();
					writeHeader((short) 0x003C);
				}
				write(bytes, index, length - index);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		} else
			super.write(bytes, length);
	}

	/**
	 * Writes bytes, continuing in CONTINUE records; each CONTINUE record
	 * starts with the unicode flag.
	 * 
	 * @param bytes
	 * @param length
	 * @param isUnicode
	 */
	public void write(byte[] bytes, int length, boolean isUnicode) {
		if (m_nOffset + length > 8228) {
			int index = 0;
			try {
				while (m_nOffset + (length - index) > 8228) {
					int maxLen = 8228 - m_nOffset;
					// Odd chunks are cut back by one so that a 2-byte character is never split
					// across records.
					if (isUnicode && (maxLen & 0x01) == 0x01) {// If unicode,
																// maxLen must be
																// an even
																// number
						maxLen--;
					}

					write(bytes, index, maxLen);

					index += maxLen;
					writeAll();

					writeHeader((short) 0x003C);
					// Each CONTINUE record begins with the option flag byte, so its string data
					// starts at offset 5.
					if (isUnicode) {
						write((byte) 0x01);
					} else {
						write((byte) 0x00);
					}
				}

				write(bytes, index, length - index);
			} catch (Exception e) {
				// logged and ignored
				TFLog.logInfo(Category.CALC, e.getMessage(), e);
			}
		} else
			super.write(bytes, length);
	}

	/**
	 * @param formattedString the text to write
	 * @param str not used
	 * @param maxLength the max length
	 * @param isleng whether the string length is written
	 * @return the total number of characters written
	 * @throws ConversionException 
	 */
	@Override
	public int writeUnicode(FormattedText formattedString, String str, int maxLength, boolean isleng) throws ConversionException {
		int fopcode = formattedString.firstOpcode;
		int sopcode = formattedString.secondOpcode;
		String plainStr = formattedString.text;
		int solen = plainStr.length();
		FormattingRun[] runs = formattedString.runs;

		// True when the text needs 16-bit characters. The name is kept as is: true selects
		// UTF-16LE bytes and option flag bit 0.
		boolean iscompressed = TextUtil.needsUnicode(plainStr);
		int optFlag = iscompressed ? 1 : 0;

		// Bit 3 of the option flag marks that formatting runs follow the text.
		if (runs != null)
			optFlag |= 8;
		int fslen = getFileEncodingLength(fopcode, sopcode);
		int hdrsiz = getHeaderSize(fopcode, sopcode, runs != null, iscompressed, isleng);

		// Counts characters, not bytes, and includes the file-encoding characters.
		int totlen = solen + fslen;// total characters to be written
		// If the whole string header does not fit, a CONTINUE record is started first, so the
		// header is never split.
		if (m_nOffset + hdrsiz > 8228) {
			writeAll();
			writeHeader((short) 0x003C);
		}

		// string length
		if (isleng) {
			writeLength(totlen, maxLength);
		}

		// encoding flag
		write((byte) optFlag);

		// file encoding
		writeFileEncoding(fopcode, sopcode, iscompressed);

		int rno = 0;
		if (runs != null) {// Number of formatting runs
			rno = runs.length;
			write((short) rno);
		}
		byte[] bytes = getBytes(plainStr, iscompressed);
		write(bytes, bytes.length, iscompressed);

		writeRuns(runs);

		return totlen;
	}

	private byte[] getBytes(String str, boolean compression) {
		byte[] bytes;

		if (compression) {
			try {
				bytes = str.getBytes("UTF-16LE");
			} catch (Exception e) {
				bytes = str.getBytes();
			}
		} else {
			bytes = getBytes(str);
		}
		return bytes;
	}

	/**
	 * Keeps only the low byte of each character. It is used only when needsUnicode reports that
	 * 8-bit characters suffice.
	 */
	private byte[] getBytes(String str) {
		byte[] b = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			b[i] = (byte) str.charAt(i);
		}

		return b;
	}

	/**
	 * One flag byte, plus 2 for the character count when it is written, plus 1 or 2 per opcode
	 * present, plus 2 for the run count. For example, a counted string with runs and no opcodes
	 * needs 5 bytes.
	 */
	private int getHeaderSize(int fopcode, int sopcode, boolean ret,
			boolean isCompression, boolean isExistLeng) {

		int typeSize = 2 - 1;
		int ret_int = isExistLeng ? 3 : 1;
		if (fopcode != -1) {
			typeSize = isCompression ? 2 : 1;
			ret_int += typeSize;
		}
		if (sopcode != -1) {
			typeSize = isCompression ? 2 : 1;
			ret_int += typeSize;
		}

		if (ret) {
			ret_int += 2;
		}
		return ret_int;
	}

	/**
	 * Writes formatting runs
	 */
	@Override
	public void writeRuns(FormattingRun[] runs) {
		if (runs != null) {
			// Write all runs
			for (int i = 0; i < runs.length; i++) {
				try {
					// In case some space remains and it is not enough to write
					// all the runs
					if (m_nOffset + 4 > 8228) {
						writeAll();
						writeHeader((short) 0x003c);
					}
					write(runs[i].charIndex);
					// Write the index of the font
					writeFontIndex(runs[i].fontIndex, 2);

				} catch (Exception e) {
					throw new RuntimeException("StringWriter.writeRuns()", e);
				}
			}
		}
	}

	/**
	 * Writes a text with a one-byte char count. BIFF8 texts are Unicode, so the encoding is only
	 * the file's code page.
	 */
	public int writeUnicode(String text, String encoding) throws ConversionException {
		return writeUnicode(text, encoding, 1);
	}

	/** Writes a text with a char count of lengthSize bytes (1 or 2). */
	public int writeUnicode(String text, String encoding, int lengthSize) throws ConversionException {
		return writeUnicode(new FormattedText(text), text, lengthSize == 1 ? 255 : 0xFFFF, true);
	}

	/** Writes a color as the four bytes red, green, blue and 0. */
	public void writeRGB(java.awt.Color color) {
		write((byte) color.getRed());
		write((byte) color.getGreen());
		write((byte) color.getBlue());
		write((byte) 0);
	}

	public RoBinary getRecordData() {
		return recordData;
	}

	public Workbook getBook() {
		return book;
	}

	/**
	 * @return the size of the record data plus the pending output
	 */
	protected final int getOffsetPerRecord() {
		return recordData.size() + outputStream.size();
	}

}
