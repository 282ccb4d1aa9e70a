/*
 * Reads a BIFF8 workbook stream, record by record, into a Workbook. read() drives a single loop.
 * The global records (fonts, number formats, XFs, sheet names and positions, shared strings,
 * external books and names) come first. finishGlobals then turns what was gathered into the book's
 * cell formats and defined names, and creates the formula parser that later formulas are decoded
 * with. After that, each sheet substream's records go through readSheetRecord, and an embedded
 * chart substream's go through readChartRecord until its own end. Shared-string data is collected
 * across continuation records and parsed once the run ends. Shared formulas, text-object text and
 * formula string results are tied to earlier records through per-sheet state that is cleared at
 * each sheet start.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.io.PositionInputStream;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.FunctionEntry;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.filter.FormatManager;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.util.LittleEndianByteArrayInputStream;

/**
 * Reads the workbook stream of a BIFF8 file (.xls) into a book: fonts, number formats, cell
 * formats, sheets, shared strings, names, external references; and in each sheet the cells
 * (numbers, texts, booleans, errors, formulas with their results, shared formulas), column
 * widths, merged cells, hyperlinks and comments.
 */
public class BiffReader extends BiffRecordReader {

	/**
	 * Indexed by the code of a built-in name record. Index 6 gives "Print_Area", and index 13,
	 * "_FilterDatabase", is the type readAutoFilterInfo looks for. A code outside the array
	 * becomes "_Name" plus the code.
	 */
	private static final String[] BUILT_IN_NAMES = {"Consolidate_Area", "Auto_Open", "Auto_Close", "Extract",
			"Database", "Criteria", "Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate",
			"Auto_Deactivate", "Sheet_Title", "_FilterDatabase"};

	private final Workbook book;
	/**
	 * The stream's byte length. The read loop stops once fewer than 4 bytes (a record header)
	 * remain.
	 */
	private final int total;
	private final PositionInputStream input;
	private final FormatManager formatMgr = new FormatManager(false);
	private final UnsupportedFeatureList unsupported = new UnsupportedFeatureList();
	/**
	 * Filled by XfRecord as each XF record is parsed, and read by finishGlobals by index.
	 */
	private final HashMap formats = new HashMap();
	private final List<String> sst = new ArrayList<String>();
	/**
	 * The name of each name record in stream order. It is handed to the formula parser, so it must
	 * be complete before finishGlobals runs.
	 */
	private final List<String> nameTexts = new ArrayList<String>();
	/**
	 * Each entry holds {name, formula bytes, sheet index (0 for a global name), hidden flag,
	 * built-in code or -1}. These are kept undecoded until finishGlobals.
	 */
	private final List<Object[]> nameRecords = new ArrayList<Object[]>();
	/**
	 * Maps the stream offset of a sheet's BOF record, as the sheet record gives it, to that
	 * sheet's index in the book.
	 */
	private final Map<Long, Integer> sheetOffsets = new HashMap<Long, Integer>();
	/**
	 * Shared formula tokens keyed by key(row, col) of the range's top-left cell. Valid only within
	 * the current sheet.
	 */
	private final Map<Long, byte[]> sharedFormulas = new HashMap<Long, byte[]>();
	/**
	 * Formula cells whose shared formula had not been read yet, each as {row, col, master row,
	 * master col}.
	 */
	private final List<int[]> pendingShared = new ArrayList<int[]>();
	/**
	 * Text-object text keyed by the object id from the object record. Note records look it up to
	 * make cell comments.
	 */
	private final Map<Integer, String> objectTexts = new HashMap<Integer, String>();
	private Charset codepage = Charset.forName("windows-1252");
	private BiffFormulaParser formulaParser;
	private int xfCount;
	private int fontCount;
	private Worksheet sheet;
	private int sheetCount;
	/**
	 * {row, col} of the last formula whose string result follows in the next string record, or
	 * null.
	 */
	private int[] stringResultCell;
	/**
	 * Id of the last object record that matched the kind readTxoText keeps, or -1.
	 */
	private int lastObjectId = -1;
	/** The ranges of the last CONDFMT record, which its CF records apply to. */
	private final List<CellRange> cfRanges = new ArrayList<CellRange>();

	/** The chart whose substream is being read, or null. */
	private ChartDoc chart;

	/** The depth of BEGIN/END blocks in the chart, and that of its current series. */
	private int chartDepth, seriesDepth;

	/**
	 * The series whose records are being read. It is null outside a series block.
	 */
	private ChartDoc.Series chartSeries;

	/** The last SERIESTEXT of the chart, for the label it belongs to. */
	private String chartText;

	/**
	 * What the chart's records say of it: its legend's place (-1 none), the parts its data labels
	 * show, the category and value axes' state (hidden, major and minor gridlines), its border,
	 * its first series' fill (RGB, -1 none).
	 */
	private int chartLegend, chartFill;
	private short chartLabels;
	private boolean[][] chartAxes;
	private boolean chartBorder;
	/** The category and value axes' titles (null none). */
	private String[] chartTitles;
	/** The axis being read (-1 none) and the line its last AXISLINEFORMAT names (-1 none; -2 the chart area's frame). */
	private int chartAxis, chartLine;

	/** The cells the last shape of the sheet's drawing is anchored to, or null. */
	private CellRange drawingAnchor;
	/**
	 * Character count of the text announced by the last TXO record. It is -1 when no text is
	 * awaited.
	 */
	private int txoLength = -1;
	/**
	 * Non-null only from an SST record until the first record that is not a continuation. It holds
	 * the record bodies in order.
	 */
	private List<byte[]> sstSegments;

	/** The password to open an encrypted stream with, or null. */
	private String password;
	/**
	 * The bytes as they are in the file. Sheet offsets are read from here even after decryption.
	 */
	private final byte[] raw;

	public BiffReader(Workbook book, byte[] workbookStream) {
		this.book = book;
		this.raw = workbookStream;
		this.total = workbookStream.length;
		this.input = new PositionInputStream(new ByteArrayInputStream(workbookStream));
		// 8228 bytes of body plus a margin for the header. The base reader reads records from the
		// position-tracking stream into a buffer of this size.
		init(input, BUFFER);
	}

	/** The buffer size: the largest record with its header. */
	private static final int BUFFER = 8228 + 16;

	public Workbook getBook() {
		return book;
	}

	/** Sets the password of an encrypted (RC4) workbook stream. */
	public void setPassword(String password) {
		this.password = password;
	}

	public FormatManager getFormatMgr() {
		return formatMgr;
	}

	/**
	 * Unsupported parts are recorded by name instead of stopping the read.
	 */
	public void setUnsupport(String feature) {
		unsupported.addFeature(feature);
	}

	public UnsupportedFeatureList getUnsupportedList() {
		return unsupported;
	}

	/** Reads a text of len chars: its flags byte, then the chars (runs and extended data skipped). */
	public String readUnicode(int len) {
		// The flags byte decides the layout of what follows; readChars explains the bits.
		int flags = readByte() & 0xff;
		return readChars(len, flags);
	}

	/** Reads a text of len chars whose flags byte is read already. */
	public FormattedText readEncodedUnicode(int len, int flags) {
		return new FormattedText(readChars(len & 0xffff, flags & 0xff));
	}

	private String readChars(int len, int flags) {
		// Flag 0x08 means a 16-bit rich-text run count precedes the characters. Flag 0x04 means a
		// 32-bit size of extended data precedes them. Both blocks lie after the text and are
		// skipped at the end.
		int runs = (flags & 0x08) != 0 ? readShort() & 0xffff : 0;
		int ext = (flags & 0x04) != 0 ? readInt() : 0;
		String s;
		// Flag 0x01 selects 2-byte UTF-16LE characters; otherwise one Latin-1 byte per character.
		// For example, len 5 with flags 0x01 consumes 10 bytes.
		if ((flags & 0x01) != 0) {
			s = new String(m_bBuf, m_nOffset, len * 2, StandardCharsets.UTF_16LE);
			m_nOffset += len * 2;
		} else {
			s = new String(m_bBuf, m_nOffset, len, StandardCharsets.ISO_8859_1);
			m_nOffset += len;
		}
		// Each run takes 4 bytes, so 3 runs and 6 bytes of extended data move the offset past 18
		// more bytes.
		m_nOffset += runs * 4 + ext;
		return s;
	}

	private String readXLString() {
		// A 16-bit character count, then a flags byte, then the text.
		int len = readShort() & 0xffff;
		return readUnicode(len);
	}

	/** Reads every record of the stream into the book. */
	public void read() throws IOException, CVPasswordCheckException, IllegalPasswordException {
		boolean globals = true;
		int lastType = -1;
		// Each pass reads one whole record. start is its header's offset, which is also the key a
		// sheet's BOF is looked up by.
		while (input.getPosition() + 4 <= total) {
			long start = input.getPosition();
			readRecord();
			int type = m_nRecordType & 0xffff;
			// Any record other than a continuation ends the shared-string data, so it is parsed
			// before that record is handled.
			if (sstSegments != null && type != 0x003C) {
				parseSst();
			}
			// While a chart substream is open, all its records, including its EOF, go to
			// readChartRecord, which clears chart at the end.
			if (chart != null) {
				readChartRecord(type);
				lastType = type;
				continue;
			}
			switch (type) {
				case 0x0809: {
					readShort();
					int dt = readShort() & 0xffff;
					// Type 0x0020 inside a sheet starts a chart, which takes the last drawing
					// anchor. Every other type except 0x0005 starts a worksheet.
					if (dt == 0x0020 && sheet != null) {
						// a chart embedded in the sheet: its substream runs to its EOF
						chart = new ChartDoc(sheet);
						if (drawingAnchor != null) {
							chart.setAnchor(drawingAnchor);
						}
						chartDepth = 0;
						chartSeries = null;
						chartText = null;
						chartLegend = -1;
						chartFill = -1;
						chartLabels = 0;
						chartAxes = new boolean[2][3];
						chartBorder = false;
						chartTitles = new String[2];
						chartAxis = -1;
						chartLine = -1;
					} else if (dt != 0x0005) {
						globals = false;
						Integer index = sheetOffsets.get(start);
						// A sheet whose offset was not recorded is taken as the next one in order
						// after the last sheet read.
						int i = index != null ? index : sheetCount;
						sheet = book.getSheet(i);
						sheetCount = i + 1;
						// Shared formulas, pending cells and object texts refer to cells and ids
						// of one sheet, so they are dropped at each sheet start.
						sharedFormulas.clear();
						pendingShared.clear();
						objectTexts.clear();
					}
					break;
				}
				case 0x000A:
					// globals stays true until the first sheet BOF, so the EOF that ends the
					// global records triggers finishGlobals.
					if (globals) {
						finishGlobals();
					}
					sheet = null;
					break;
				case 0x002F:
					// Replaces the bytes later records are read from with their decrypted copy.
					decrypt();
					break;
				case 0x0042: {
					int cp = readShort() & 0xffff;
					// Code page 1200 keeps the current charset. A name Java does not know leaves
					// the previous charset, windows-1252 at first.
					if (cp != 1200) {
						try {
							codepage = Charset.forName(cp == 1252 ? "windows-1252" : "x-windows-" + cp);
						} catch (Exception e) {
							// keep windows-1252
						}
					}
					break;
				}
				case 0x0022:
					book.getOptions().setDate1904(readShort() != 0);
					break;
				case 0x0031:
					readFont();
					break;
				case 0x041E: {
					int id = readShort() & 0xffff;
					book.numberFormats.put(id, readXLString());
					break;
				}
				case 0x00E0:
					// Each XF gets the next index, counted from 0 across the global records.
					new XfRecord(this, formats, xfCount++).parse();
					break;
				case 0x0085: {
					// the sheet position is never encrypted
					long offset = (raw[(int) start + 4] & 0xff) | ((raw[(int) start + 5] & 0xff) << 8)
							| ((raw[(int) start + 6] & 0xff) << 16) | ((long) (raw[(int) start + 7] & 0xff) << 24);
					skip(4);
					// The low two bits: 1 is stored as visibility 0x20, 2 as 0x30, and anything
					// else as 0 (visible).
					int state = readByte() & 0x03;
					readByte();
					String name = readUnicode(readByte() & 0xff);
					Worksheet s = book.addSheet(name);
					s.setVisibility(state == 1 ? (byte) 0x20 : state == 2 ? (byte) 0x30 : 0);
					sheetOffsets.put(offset, book.getSheetCount() - 1);
					break;
				}
				case 0x00FC:
					// The first segment keeps its 8 header bytes; parseSst reads the unique count
					// from them.
					sstSegments = new ArrayList<byte[]>();
					sstSegments.add(data());
					break;
				case 0x003C:
					if (sstSegments != null) {
						sstSegments.add(data());
					} else if (lastType == 0x01B6 || lastType == 0x003C) {
						readTxoText();
					}
					break;
				case 0x01AE: {
					// Checked before parsing, because SupBookRecord moves the read offset. The
					// word after the count is tested for 0x0401.
					boolean internal = readShort(m_nOffset + 2) == 0x0401;
					new SupBookRecord(this).parse();
					if (internal) {
						book.supBooks.set(book.supBooks.size() - 1, new FunctionEntry(true));
					}
					break;
				}
				case 0x0017: {
					// n entries of three 16-bit values: supporting book index, first sheet and
					// last sheet.
					int n = readShort() & 0xffff;
					for (int i = 0; i < n; i++) {
						int sup = readShort() & 0xffff;
						int first = readShort() & 0xffff;
						int last = readShort() & 0xffff;
						book.externSheets.getTable().add(new ExternalRef(sup, first, last));
					}
					break;
				}
				case 0x0018:
					readName();
					break;
				default:
					if (sheet != null) {
						readSheetRecord(type);
					}
			}
			lastType = type;
		}
		if (sstSegments != null) {
			parseSst();
		}
		book.getNames().recalculate();
	}

	/**
	 * Reads the FILEPASS record and makes the decrypted copy of the stream the records are read
	 * from (RC4 and RC4 CryptoAPI; the key stream starts again every 1024 bytes of the stream).
	 */
	private void decrypt() throws IOException, CVPasswordCheckException, IllegalPasswordException {
		int type = readShort() & 0xffff;
		if (type != 1) {
			throw new IOException("XOR obfuscation is not supported");
		}
		byte[] header = readBytes(m_nRecordLength - 2);
		try {
			EncryptionInfo info = new EncryptionInfo(new LittleEndianByteArrayInputStream(header), EncryptionMode.cryptoAPI);
			Decryptor decryptor = info.getDecryptor();
			decryptor.setChunkSize(1024);
			String pw = password != null ? password : Decryptor.DEFAULT_PASSWORD;
			if (!decryptor.verifyPassword(pw)) {
				if (password == null) {
					throw new CVPasswordCheckException();
				}
				throw new IllegalPasswordException(password);
			}
			byte[] plain = new byte[raw.length];
			Cipher cipher = null;
			byte[] zeros = new byte[1024];
			for (int block = 0; block * 1024 < raw.length; block++) {
				cipher = decryptor.initCipherForBlock(cipher, block);
				byte[] keys = cipher.update(zeros);
				int from = block * 1024;
				for (int i = 0; i < 1024 && from + i < raw.length; i++) {
					plain[from + i] = (byte) (raw[from + i] ^ keys[i]);
				}
			}
			m_decryptSource = plain;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private byte[] data() {
		byte[] b = new byte[m_nRecordLength];
		System.arraycopy(m_bBuf, 4, b, 0, m_nRecordLength);
		return b;
	}

	private void readFont() {
		CellFont f = new CellFont();
		// The height is in twentieths of a point, so 240 gives 12.0.
		f.size = (readShort() & 0xffff) / 20.0;
		int grbit = readShort();
		f.italic = (grbit & 0x02) != 0;
		f.strikeout = (grbit & 0x08) != 0;
		int icv = readShort() & 0xffff;
		// 0x7fff is stored as color index 64.
		f.colorIndex = icv == 0x7fff ? 64 : icv;
		// A weight of 700 or more counts as bold.
		f.bold = (readShort() & 0xffff) >= 700;
		readShort();
		f.underline = readByte() != 0;
		skip(3);
		f.name = readUnicode(readByte() & 0xff);
		// Fonts are placed at successive indexes of the font table in the order read.
		book.fontTable.set(fontCount++, f);
	}

	private void readName() {
		int grbit = readShort() & 0xffff;
		readByte();
		int cch = readByte() & 0xff;
		int cce = readShort() & 0xffff;
		readShort();
		int itab = readShort() & 0xffff;
		skip(4);
		String name;
		int builtIn = -1;
		// Flag 0x20 marks a built-in name. Its first character is a code, read as one or two bytes
		// depending on the flags byte, and the rest of the name is skipped.
		if ((grbit & 0x20) != 0) {
			int flags = readByte() & 0xff;
			int code = (flags & 1) != 0 ? readShort() : readByte();
			skip(Math.max(0, cch - 1) * ((flags & 1) != 0 ? 2 : 1));
			name = code >= 0 && code < BUILT_IN_NAMES.length ? BUILT_IN_NAMES[code] : "_Name" + code;
			builtIn = code;
		} else {
			name = readUnicode(cch);
		}
		// The formula tokens directly follow the name text. They are only copied here because the
		// parser does not exist until finishGlobals.
		byte[] formula = new byte[cce];
		System.arraycopy(m_bBuf, m_nOffset, formula, 0, cce);
		nameTexts.add(name);
		nameRecords.add(new Object[] {name, formula, itab, (grbit & 0x01) != 0, builtIn});
	}

	private void finishGlobals() {
		// Only xfCount - 20 formats are copied. A map entry that is missing or is not a CellFormat
		// becomes a default CellFormat.
		for (int i = 0; i < xfCount - 20; i++) {
			Object f = formats.get(i);
			CellFormat cf = f instanceof CellFormat ? (CellFormat) f : new CellFormat();
			if (i < book.cellFormats.size()) {
				book.cellFormats.set(i, cf);
			} else {
				book.cellFormats.add(cf);
			}
		}
		formulaParser = new BiffFormulaParser(book, nameTexts);
		for (Object[] r : nameRecords) {
			int itab = (Integer) r[2];
			String text;
			try {
				byte[] f = (byte[]) r[1];
				// Name formulas are decoded against sheet itab - 1, or 0 for a global name, at
				// cell (0, 0). An empty or undecodable formula leaves the name with no formula.
				text = f.length == 0 ? null : formulaParser.decode(f, 0, f.length, Math.max(0, itab - 1), 0, 0);
			} catch (FormulaException e) {
				text = null;
			}
			DefinedNameRecord name = new DefinedNameRecord(book, (String) r[0],
					text == null ? null : text.getBytes(StandardCharsets.UTF_8), itab - 1, (short) 0, itab == 0);
			name.setHidden((Boolean) r[3]);
			name.setBuiltInType((byte) (int) (Integer) r[4]);
			book.getNames().add(name);
		}
	}

	/** The book's cell format index of an XF index of the file. */
	private static int xf(int ixfe) {
		// 15 maps to 0, and from 21 up the index drops by 20, so 23 gives 3. Any other index gives
		// 0, which put never writes.
		return ixfe == 15 ? 0 : ixfe >= 21 ? ixfe - 20 : 0;
	}

	private void readSheetRecord(int type) {
		switch (type) {
			case 0x0203: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
				put(r, c, x, Double.valueOf(readDouble()));
				break;
			}
			case 0x027E: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
				put(r, c, x, Double.valueOf(rk(readInt())));
				break;
			}
			case 0x00BD: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff;
				// After row and first column (4 bytes) and the trailing last-column word (2), each
				// cell takes 6 bytes. A length of 24 therefore gives 3 cells.
				int n = (m_nRecordLength - 6) / 6;
				for (int i = 0; i < n; i++) {
					int x = readShort() & 0xffff;
					put(r, c + i, x, Double.valueOf(rk(readInt())));
				}
				break;
			}
			case 0x00FD: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
				int i = readInt();
				// An index outside the strings read so far gives an empty text.
				put(r, c, x, i >= 0 && i < sst.size() ? sst.get(i) : "");
				break;
			}
			case 0x0204: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
				put(r, c, x, readXLString());
				break;
			}
			case 0x0205: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
				int v = readByte() & 0xff;
				boolean error = readByte() != 0;
				// An error code past the known codes is stored as 0x0F.
				put(r, c, x, error ? new ErrorValue(v < ErrorCodes.ERROR_INDEX.length ? (byte) v : 0x0F)
						: Boolean.valueOf(v != 0));
				break;
			}
			case 0x0201: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
				// A blank cell only gets its format.
				put(r, c, x, null);
				break;
			}
			case 0x00BE: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff;
				int n = (m_nRecordLength - 6) / 2;
				for (int i = 0; i < n; i++) {
					put(r, c + i, readShort() & 0xffff, null);
				}
				break;
			}
			case 0x0006:
				readFormula();
				break;
			case 0x0207:
				// Only the first string record after a formula with a string result is taken; the
				// field is cleared before reading.
				if (stringResultCell != null) {
					int[] rc = stringResultCell;
					stringResultCell = null;
					String s = readXLString();
					com.tf.spreadsheet.doc.Cell cell = sheet.getCell(rc[0], rc[1]);
					if (cell != null && cell.isFormula()) {
						// The formula stays and gets the text as its result. If the cell holds no
						// formula, the text becomes its value.
						sheet.setFormula(rc[0], rc[1], cell.getFormula(), s);
					} else {
						sheet.setCellValue(rc[0], rc[1], s);
					}
				}
				break;
			case 0x04BC:
				readSharedFormula();
				break;
			case 0x0221:
				readArrayFormula();
				break;
			case 0x0012:
				sheet.getProtection().setEnabled(readShort() != 0);
				break;
			case 0x0013: {
				int hash = readShort() & 0xffff;
				if (hash != 0) {
					sheet.getProtection().setPasswordHash(hash);
				}
				break;
			}
			case 0x0208: {
				int r = readShort() & 0xffff;
				skip(4);
				// The top bit is masked off. The height, in twentieths of a point, is applied only
				// when flag 0x40 is set.
				int height = readShort() & 0x7fff;
				skip(4);
				int grbit = readShort() & 0xffff;
				if ((grbit & 0x40) != 0) {
					sheet.setRowHeight(r, height / 20.0);
				}
				if ((grbit & 0x20) != 0) {
					sheet.setRowHidden(r, true);
				}
				break;
			}
			case 0x00E5: {
				int n = readShort() & 0xffff;
				for (int i = 0; i < n; i++) {
					int r1 = readShort() & 0xffff, r2 = readShort() & 0xffff;
					int c1 = readShort() & 0xffff, c2 = readShort() & 0xffff;
					sheet.addMergedRegion(new CellRange(r1, c1, r2, c2));
				}
				break;
			}
			case 0x007D: {
				int c1 = readShort() & 0xffff, c2 = readShort() & 0xffff;
				double width = (readShort() & 0xffff) / 256.0;
				// Widths are in 1/256 of a character. At most 256 columns are set from one record.
				for (int c = c1; c <= Math.min(c2, c1 + 255); c++) {
					sheet.setColumnWidth(c, width);
				}
				break;
			}
			case 0x01B8:
				readHyperlink();
				break;
			case 0x01B0: {
				skip(12);
				int n = readShort() & 0xffff;
				// A new CONDFMT replaces the ranges, so each CF record applies only to the ranges
				// of the last one.
				cfRanges.clear();
				for (int i = 0; i < n; i++) {
					int r1 = readShort() & 0xffff, r2 = readShort() & 0xffff;
					int c1 = readShort() & 0xffff, c2 = readShort() & 0xffff;
					cfRanges.add(new CellRange(r1, c1, r2, c2));
				}
				break;
			}
			case 0x01B1:
				readConditionalRule();
				break;
			case 0x009D:
				readAutoFilterInfo();
				break;
			case 0x009E:
				readAutoFilter();
				break;
			case 0x005D: {
				int ft = readShort();
				readShort();
				int ot = readShort();
				int id = readShort() & 0xffff;
				// Only an object whose two type words are 0x15 and 0x19 keeps its id. Any other
				// object resets it, so a text that follows is dropped.
				lastObjectId = ft == 0x15 && ot == 0x19 ? id : -1;
				break;
			}
			case 0x00EC:
				readDrawing();
				break;
			case 0x01B6:
				skip(10);
				// The text length sits 10 bytes into the record.
				txoLength = readShort() & 0xffff;
				break;
			case 0x001C: {
				int r = readShort() & 0xffff, c = readShort() & 0xffff;
				readShort();
				int id = readShort() & 0xffff;
				// A note without stored text adds no comment.
				String text = objectTexts.get(id);
				if (text != null) {
					sheet.setComment(r, c, text);
				}
				break;
			}
			default:
				break;
		}
	}

	/** Reads AUTOFILTERINFO: the sheet's auto-filter on the range of its _FilterDatabase name. */
	private void readAutoFilterInfo() {
		for (DefinedNameRecord name : book.getNames()) {
			// Only the first _FilterDatabase name of this sheet is used. The range is the part of
			// its formula after the last '!'.
			if (name.getBuiltInType() == 13 && name.sheetIndex == book.indexOf(sheet) && name.formula != null) {
				CellRange range = new CellRange();
				String ref = name.formula.substring(name.formula.lastIndexOf('!') + 1);
				if (CellRefParser.parse(sheet, range, 0, 0, ref, false)) {
					sheet.setAutoFilter(new AutoFilter(sheet, range));
				}
				return;
			}
		}
	}

	/** Reads an AUTOFILTER record: the condition of a column of the sheet's auto-filter. */
	private void readAutoFilter() {
		AutoFilter filter = sheet.getAutoFilter();
		if (filter == null) {
			return;
		}
		int column = readShort() & 0xffff;
		int grbit = readShort() & 0xffff;
		// Flag 0x10 makes the whole record unsupported, and no condition is set.
		if ((grbit & 0x10) != 0) {
			setUnsupport("top 10 auto-filter");
			return;
		}
		int[] vt = new int[2], op = new int[2];
		Object[] values = new Object[2];
		for (int i = 0; i < 2; i++) {
			// Each of the two conditions takes 10 bytes, so the offset is reset to p + 10 whatever
			// its type consumed.
			int p = m_nOffset;
			vt[i] = readByte() & 0xff;
			op[i] = readByte() & 0xff;
			if (vt[i] == 4) {
				values[i] = readDouble();
			} else if (vt[i] == 2) {
				values[i] = rk(readInt());
			} else if (vt[i] == 6) {
				// For a text condition, only its length is read here. The texts follow both
				// conditions and are read in order by the next loop.
				skip(4);
				values[i] = readByte() & 0xff;
			} else if (vt[i] == 8) {
				// The value is a boolean only when its first byte is 0; otherwise it is left null.
				values[i] = readByte() == 0 ? Boolean.valueOf(readByte() != 0) : null;
			} else if (vt[i] == 0x0C || vt[i] == 0x0E) {
				values[i] = "";
			}
			m_nOffset = p + 10;
		}
		for (int i = 0; i < 2; i++) {
			if (vt[i] == 6) {
				values[i] = readUnicode((Integer) values[i]);
			}
		}
		String[] ops = {"", "<", "=", "<=", ">", "<>", ">="};
		// equal texts (no wildcards) and blanks joined by or: a list of shown values
		boolean list = (grbit & 0x03) == 1 || vt[1] == 0;
		List<String> texts = new ArrayList<String>();
		boolean blanks = false;
		for (int i = 0; i < 2 && list; i++) {
			if (vt[i] == 0) {
				continue;
			}
			if (vt[i] == 0x0C && op[i] == 2) {
				blanks = true;
			} else if (vt[i] == 6 && op[i] == 2 && ((String) values[i]).indexOf('*') < 0 && ((String) values[i]).indexOf('?') < 0) {
				texts.add((String) values[i]);
			} else {
				list = false;
			}
		}
		FilterCondition condition;
		if (list) {
			condition = FilterCondition.values(blanks, texts.toArray(new String[0]));
		} else {
			Object[] criteria = new Object[2];
			for (int i = 0; i < 2; i++) {
				// Unused slots and operators outside 1 to 6 give no criterion.
				if (vt[i] == 0 || op[i] < 1 || op[i] > 6) {
					continue;
				}
				Object v = values[i];
				if (op[i] == 2 && !(v instanceof String)) {
					criteria[i] = v;
				} else {
					// a text criterion such as ">=10" or "<>a*"
					boolean whole = v instanceof Double && (Double) v == Math.rint((Double) v);
					criteria[i] = ops[op[i]] + (whole ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
				}
			}
			// Without a first criterion no condition is set.
			if (criteria[0] == null) {
				return;
			}
			// The middle argument is true when the two criteria are joined by and, that is, when
			// the low two bits of grbit are 0.
			condition = FilterCondition.criteria(criteria[0], (grbit & 0x03) == 0, criteria[1]);
		}
		filter.setCondition(column, condition);
	}

	/**
	 * Reads a CF record: a rule on the ranges of the CONDFMT before it, with its formulas and the
	 * font color, weight and fill of its differential format (DXFN).
	 */
	private void readConditionalRule() {
		int ct = readByte() & 0xff, cp = readByte() & 0xff;
		int cce1 = readShort() & 0xffff, cce2 = readShort() & 0xffff;
		int flags = readInt();
		int flags2 = readShort() & 0xffff;
		int fontColor = -1, fillColor = -1;
		boolean bold = false;
		if ((flags & 0x02000000) != 0) {
			// With flag 0x0001 set, the block's own first word gives its size; otherwise 2 bytes
			// are skipped.
			skip((flags2 & 0x0001) != 0 ? (readShort(m_nOffset) & 0xffff) : 2);
		}
		if ((flags & 0x04000000) != 0) {
			int font = m_nOffset;
			// The font color index is 32 bits, with the low word at offset 80. Only palette
			// indexes below 64 give a color; -1 means none.
			int icv = (readShort(font + 80) & 0xffff) | readShort(font + 82) << 16;
			if (icv != -1 && icv < 64) {
				fontColor = book.palette.getColor(icv).getRGB() & 0xffffff;
			}
			// Bold is taken only when the words at 100 and 102 are zero and the weight at 72 is
			// 700 or more.
			bold = readShort(font + 100) == 0 && readShort(font + 102) == 0 && (readShort(font + 72) & 0xffff) >= 700;
			skip(118);
		}
		skip(((flags & 0x08000000) != 0 ? 8 : 0) + ((flags & 0x10000000) != 0 ? 8 : 0));
		if ((flags & 0x20000000) != 0) {
			int pat = readInt();
			// The foreground color is in bits 16 to 22 and the background in bits 23 to 29. The
			// background is preferred unless it is 64 or more, and no fill is set when the pattern
			// bits 10 to 15 are zero.
			int fore = (pat >> 16) & 0x7f, back = (pat >> 23) & 0x7f;
			int icv = back < 64 ? back : fore;
			if (((pat >> 10) & 0x3f) != 0 && icv < 64) {
				fillColor = book.palette.getColor(icv).getRGB() & 0xffffff;
			}
		}
		if ((flags & 0x40000000) != 0) {
			skip(2);
		}
		// Both formulas follow the format blocks, the second right after the first's cce1 bytes.
		int f1 = m_nOffset, f2 = f1 + cce1;
		for (CellRange range : cfRanges) {
			try {
				// The formulas are decoded again for each range, relative to its top-left cell, so
				// relative references fit each range.
				String formula1 = cce1 == 0 ? null : formulaParser.decode(m_bBuf, f1, cce1, book.indexOf(sheet),
						range.getFirstRow(), range.getFirstCol());
				String formula2 = cce2 == 0 ? null : formulaParser.decode(m_bBuf, f2, cce2, book.indexOf(sheet),
						range.getFirstRow(), range.getFirstCol());
				boolean expression = ct == 2;
				// A cell-value rule needs an operator from 1 to OPERATORS.length; operator 1 is
				// OPERATORS[0]. An expression rule has none. A rule without a first formula is
				// dropped.
				if (formula1 == null || !expression && (cp < 1 || cp > ConditionalRule.OPERATORS.length)) {
					continue;
				}
				ConditionalRule rule = new ConditionalRule(range, expression ? ConditionalRule.EXPRESSION
						: ConditionalRule.CELL_VALUE, expression ? null : ConditionalRule.OPERATORS[cp - 1], formula1, formula2);
				rule.fontColor = fontColor;
				rule.fillColor = fillColor;
				rule.bold = bold;
				sheet.getConditionalRules().add(rule);
			} catch (FormulaException e) {
				setUnsupport("conditional format");
			}
		}
	}

	/**
	 * Reads a record of a chart substream: the chart's type, series links and title, its legend,
	 * data labels, axes, gridlines, border and its first series' fill (its style).
	 */
	private void readChartRecord(int type) {
		switch (type) {
			case 0x1033:
				chartDepth++;
				break;
			case 0x1034:
				chartDepth--;
				// A series ends at the END that brings the depth back to where the series started.
				if (chartSeries != null && chartDepth == seriesDepth) {
					chartSeries = null;
				}
				break;
			case 0x1003:
				chartSeries = new ChartDoc.Series();
				chart.getSeries().add(chartSeries);
				seriesDepth = chartDepth;
				break;
			case 0x1051: {
				int id = readByte() & 0xff;
				int rt = readByte() & 0xff;
				readShort();
				readShort();
				int cce = readShort() & 0xffff;
				// Only links of type 2 with tokens are decoded, on the chart's sheet. Id 0 is the
				// name, 1 the values and 2 the categories.
				if (chartSeries != null && rt == 2 && cce > 0) {
					String ref;
					try {
						ref = formulaParser.decode(m_bBuf, m_nOffset, cce, sheet.getIndex(), 0, 0);
					} catch (FormulaException e) {
						ref = null;
					}
					if (id == 0) {
						chartSeries.nameRef = ref;
					} else if (id == 1) {
						chartSeries.valuesRef = ref;
					} else if (id == 2) {
						chartSeries.categoriesRef = ref;
					}
				}
				break;
			}
			case 0x1017:
				readShort();
				readShort();
				// Bit 0 of the third word selects bars over columns.
				chart.setType((readShort() & 1) != 0 ? ChartDoc.BAR : ChartDoc.COLUMN);
				break;
			case 0x1018:
				chart.setType(ChartDoc.LINE);
				break;
			case 0x1019:
				chart.setType(ChartDoc.PIE);
				break;
			case 0x101A:
				chart.setType(ChartDoc.AREA);
				break;
			case 0x100D: {
				readShort();
				int cch = readByte() & 0xff;
				chartText = readUnicode(cch);
				break;
			}
			case 0x1027: {
				// a label linked to the chart (1) is its title, one linked to the value (2) or category axis (3) that axis' title
				int link = readShort();
				if (link == 1 && chartText != null) {
					chart.setTitle(chartText);
				} else if ((link == 2 || link == 3) && chartText != null) {
					// Link 2 fills index 1 (value axis) and link 3 fills index 0 (category axis).
					chartTitles[3 - link] = chartText;
				}
				break;
			}
			case 0x1015:
				readInt();
				readInt();
				readInt();
				readInt();
				chartLegend = readByte();
				break;
			case 0x100C:
				// Flags from every data label record are combined.
				chartLabels |= readShort();
				break;
			case 0x101D:
				chartAxis = readShort();
				if (chartAxis < 2) {
					chartAxes[chartAxis][0] = true; // hidden until its line is read
				}
				break;
			case 0x1021:
				chartLine = readShort();
				if (chartAxis >= 0 && chartAxis < 2 && chartLine > 0 && chartLine < 3) {
					chartAxes[chartAxis][chartLine] = true;
				}
				break;
			case 0x1032:
				// the chart area's frame comes first, on the chart's level
				chartLine = chartDepth == 1 && chartAxis < 0 && chart.getSeries().isEmpty() ? -2 : -1;
				break;
			case 0x1007: {
				readInt();
				int pattern = readShort();
				if (chartLine == -2) {
					chartBorder = pattern != 5;
				} else if (chartLine == 0 && chartAxis >= 0 && chartAxis < 2) {
					// A line pattern of 5 is taken as no line: it leaves the axis hidden, and for
					// the frame it means no border.
					chartAxes[chartAxis][0] = pattern == 5;
				}
				chartLine = -1;
				break;
			}
			case 0x100A:
				// Only the first fill of the first series, while it is the only series, is kept.
				if (chartSeries != null && chart.getSeries().size() == 1 && chartFill < 0) {
					int rgb = readInt(); // red, green, blue
					// The bytes come red, green, blue, so readInt 0x00332211 gives 0x112233.
					chartFill = (rgb & 0xFF) << 16 | rgb & 0xFF00 | rgb >> 16 & 0xFF;
				}
				break;
			case 0x000A:
				chart.applyType(chartLegend, chartLabels, chartAxes, chartBorder, chartTitles);
				// Styles 1 to 8 are tried in turn, stopping at the first whose first series color
				// equals the fill. If none matches, style 2 is left set.
				for (int style = 1; style <= 8 && chartFill >= 0; style++) {
					// a style's colours are its series' own fills
					chart.setStyle(style);
					if (chart.getSeriesColor(0, false) == chartFill) {
						break;
					}
					chart.setStyle(2);
				}
				sheet.addChart(chart);
				chart = null;
				break;
			default:
				break;
		}
	}

	/** Keeps the cells the last client anchor (0xF010) of a drawing record anchors its shape to. */
	private void readDrawing() {
		byte[] d = data();
		// Each drawing record has an 8-byte header: version and instance word, type word, 32-bit
		// length. Parsing stops when a header would not fit.
		for (int p = 0; p + 8 <= d.length;) {
			int verInst = (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
			int recType = (d[p + 2] & 0xff) | (d[p + 3] & 0xff) << 8;
			int len = (d[p + 4] & 0xff) | (d[p + 5] & 0xff) << 8 | (d[p + 6] & 0xff) << 16 | (d[p + 7] & 0xff) << 24;
			if ((verInst & 0xF) == 0xF) {
				// a container: its records follow
				p += 8;
				continue;
			}
			// An anchor whose 18 bytes do not fit in the record is ignored. A later anchor in the
			// same record replaces an earlier one.
			if (recType == 0xF010 && len >= 18 && p + 8 + 18 <= d.length) {
				int q = p + 8 + 2;
				// After a 2-byte flag, the first column, first row, last column and last row are 4
				// bytes apart, each followed by a 2-byte offset.
				int col1 = word(d, q), row1 = word(d, q + 4), col2 = word(d, q + 8), row2 = word(d, q + 12);
				drawingAnchor = new CellRange(row1, col1, row2, col2);
			}
			p += 8 + Math.max(0, len);
		}
	}

	private static int word(byte[] d, int p) {
		return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
	}

	private void readTxoText() {
		if (txoLength < 0 || lastObjectId < 0) {
			return;
		}
		int flags = readByte() & 0xff;
		// Reads no more characters than the record holds after its flags byte. For example, a
		// 21-byte wide record gives at most 10.
		int n = Math.min(txoLength, (flags & 1) != 0 ? (m_nRecordLength - 1) / 2 : m_nRecordLength - 1);
		objectTexts.put(lastObjectId, readChars(n, flags & 1));
		// Cleared so later continuation records cannot replace the text.
		txoLength = -1;
	}

	private void put(int row, int col, int ixfe, Object value) {
		// A null value leaves any existing value and only sets the format.
		if (value != null) {
			sheet.setCellValue(row, col, value);
		}
		int f = xf(ixfe);
		if (f != 0) {
			sheet.setCellFormatIndex(row, col, f);
		}
	}

	static double rk(int rk) {
		double d;
		if ((rk & 0x02) != 0) {
			// With bit 1 set, the upper 30 bits are a signed integer. Otherwise they are the top
			// 30 bits of a double whose low 32 bits are zero. Bit 0 divides by 100: 403 gives 100,
			// then 1.0.
			d = rk >> 2;
		} else {
			d = Double.longBitsToDouble(((long) (rk & 0xfffffffc)) << 32);
		}
		return (rk & 0x01) != 0 ? d / 100 : d;
	}

	private void readFormula() {
		int r = readShort() & 0xffff, c = readShort() & 0xffff, x = readShort() & 0xffff;
		int valuePos = m_nOffset;
		Object cached;
		// When bytes 6 and 7 of the result are both 0xFF, byte 0 gives its kind: 0 a string in the
		// next string record, 1 a boolean, 2 an error, 3 an empty string.
		if ((m_bBuf[valuePos + 6] & 0xff) == 0xff && (m_bBuf[valuePos + 7] & 0xff) == 0xff) {
			int kind = m_bBuf[valuePos] & 0xff;
			int v = m_bBuf[valuePos + 2] & 0xff;
			cached = kind == 1 ? Boolean.valueOf(v != 0) : kind == 2 ? new ErrorValue(v < ErrorCodes.ERROR_INDEX.length ? (byte) v : 0x0F)
					: kind == 3 ? "" : null;
			if (kind == 0) {
				stringResultCell = new int[] {r, c};
			}
		} else {
			cached = Double.valueOf(readDouble());
		}
		// Skips the 8-byte result whatever its kind, then the option word and a 32-bit field,
		// before the token length.
		m_nOffset = valuePos + 8;
		readShort();
		readInt();
		int cce = readShort() & 0xffff;
		int ptgs = m_nOffset;
		String text = null;
		// A formula made only of a 0x01 token with a master cell's row and column is part of a
		// shared or array formula.
		if (cce >= 5 && m_bBuf[ptgs] == 0x01) {
			int mr = readShort(ptgs + 1) & 0xffff;
			int mc = readShort(ptgs + 3) & 0xffff;
			byte[] shared = sharedFormulas.get(key(mr, mc));
			com.tf.spreadsheet.doc.Cell master = sheet.getCell(mr, mc);
			if (master != null && master.getArrayRange() != null && master.getArrayRange().contains(r, c)) {
				// a part of an array formula read before
				sheet.setArrayResult(r, c, cached);
				int f = xf(x);
				if (f != 0) {
					sheet.setCellFormatIndex(r, c, f);
				}
				return;
			}
			if (shared == null) {
				// The formula is decoded when its shared record arrives. The cached result set
				// below lets readSharedFormula keep it.
				pendingShared.add(new int[] {r, c, mr, mc});
			} else {
				text = decode(shared, 0, shared.length, r, c);
			}
		} else {
			text = decode(m_bBuf, ptgs, cce, r, c);
		}
		if (text != null) {
			try {
				sheet.setFormula(r, c, text, cached);
			} catch (FormulaException e) {
				// A formula the sheet refuses leaves only its cached result, without a format; the
				// format is set after.
				put(r, c, 0, cached);
			}
		} else if (cached != null) {
			sheet.setCellValue(r, c, cached);
		}
		int f = xf(x);
		if (f != 0) {
			sheet.setCellFormatIndex(r, c, f);
		}
	}

	private void readSharedFormula() {
		int r1 = readShort() & 0xffff;
		readShort();
		int c1 = readByte() & 0xff;
		readByte();
		readByte();
		readByte();
		int cce = readShort() & 0xffff;
		byte[] rgce = new byte[cce];
		System.arraycopy(m_bBuf, m_nOffset, rgce, 0, cce);
		// Stored under its top-left cell, which is the master that a cell's 0x01 token names.
		sharedFormulas.put(key(r1, c1), rgce);
		for (int i = pendingShared.size() - 1; i >= 0; i--) {
			int[] p = pendingShared.get(i);
			if (p[2] == r1 && p[3] == c1) {
				pendingShared.remove(i);
				com.tf.spreadsheet.doc.Cell cell = sheet.getCell(p[0], p[1]);
				Object cached = cell == null ? null : cell.getValue();
				// Decoded relative to each waiting cell, so relative references shift per cell.
				String text = decode(rgce, 0, rgce.length, p[0], p[1]);
				if (text != null) {
					try {
						sheet.setFormula(p[0], p[1], text, cached);
					} catch (FormulaException e) {
						// keeps its result
					}
				}
			}
		}
	}

	/** Reads an ARRAY record: the formula of the array formula whose top-left cell was just read. */
	private void readArrayFormula() {
		int r1 = readShort() & 0xffff;
		int r2 = readShort() & 0xffff;
		int c1 = readByte() & 0xff;
		int c2 = readByte() & 0xff;
		readShort();
		readInt();
		int cce = readShort() & 0xffff;
		String text = decode(m_bBuf, m_nOffset, cce, r1, c1);
		// Cells waiting on this top-left cell belong to the array, not to a shared formula.
		for (int i = pendingShared.size() - 1; i >= 0; i--) {
			int[] p = pendingShared.get(i);
			if (p[2] == r1 && p[3] == c1) {
				pendingShared.remove(i);
			}
		}
		if (text != null) {
			com.tf.spreadsheet.doc.Cell cell = sheet.getCell(r1, c1);
			// The top-left cell's cached result, set by readFormula before this record, becomes
			// the array's result.
			Object cached = cell == null ? null : cell.getValue();
			try {
				sheet.setArrayFormula(new CellRange(r1, c1, r2, c2), text, cached);
			} catch (FormulaException e) {
				// keeps its results
			}
		}
	}

	private String decode(byte[] d, int off, int len, int row, int col) {
		try {
			return formulaParser.decode(d, off, len, book.indexOf(sheet), row, col);
		} catch (FormulaException | IndexOutOfBoundsException e) {
			setUnsupport("formula");
			return null;
		}
	}

	private static long key(int r, int c) {
		// Row 3, column 2 gives (3 << 16) | 2 = 196610.
		return ((long) r << 16) | c;
	}

	private void readHyperlink() {
		int r1 = readShort() & 0xffff, r2 = readShort() & 0xffff;
		int c1 = readShort() & 0xffff, c2 = readShort() & 0xffff;
		// Skips 16 bytes of class id and 4 more bytes before the flags.
		skip(16 + 4);
		int flags = readInt();
		String display = null;
		String address = null;
		String location = null;
		if ((flags & 0x10) != 0) {
			display = utf16z(readInt());
		}
		if ((flags & 0x80) != 0) {
			// A target frame is read past and dropped.
			utf16z(readInt());
		}
		if ((flags & 0x01) != 0 && (flags & 0x100) == 0) {
			byte[] clsid = readBytes(16);
			// Only a moniker whose class id starts with bytes E0 C9 is read as an address. Its
			// byte count includes a 2-byte terminator. Any other moniker drops the whole link.
			if ((clsid[0] & 0xff) == 0xE0 && (clsid[1] & 0xff) == 0xC9) {
				int bytes = readInt();
				address = new String(m_bBuf, m_nOffset, Math.max(0, bytes - 2), StandardCharsets.UTF_16LE);
				m_nOffset += bytes;
			} else {
				setUnsupport("file hyperlink");
				return;
			}
		}
		if ((flags & 0x08) != 0) {
			location = utf16z(readInt());
		}
		Hyperlink link = new Hyperlink(new CellRange(r1, c1, r2, c2), address, location);
		link.display = display;
		sheet.addHyperlink(link);
	}

	/** Reads n UTF-16 chars, the last of which is a terminating zero. */
	private String utf16z(int n) {
		String s = new String(m_bBuf, m_nOffset, n * 2, StandardCharsets.UTF_16LE);
		m_nOffset += n * 2;
		int z = s.indexOf('\0');
		// The text ends at its first zero character.
		return z >= 0 ? s.substring(0, z) : s;
	}

	/** Reads the shared strings of the SST record and its CONTINUE records. */
	private void parseSst() {
		List<byte[]> segs = sstSegments;
		sstSegments = null;
		// cur holds {segment, offset in segment}. Strings start 8 bytes into the first segment,
		// after the total and unique counts.
		int[] cur = {0, 8};
		int unique = (int) u32(segs.get(0), 4);
		for (int i = 0; i < unique; i++) {
			// Stops early when the segments run out.
			if (!ensure(segs, cur, 3)) {
				break;
			}
			int cch = u16(segs, cur);
			int flags = u8(segs, cur);
			int runs = (flags & 0x08) != 0 ? u16(segs, cur) : 0;
			int ext = (flags & 0x04) != 0 ? (int) (u16(segs, cur) | ((long) u16(segs, cur) << 16)) : 0;
			StringBuilder sb = new StringBuilder(cch);
			boolean wide = (flags & 1) != 0;
			while (sb.length() < cch) {
				byte[] seg = segs.get(cur[0]);
				if (cur[1] >= seg.length) {
					cur[0]++;
					cur[1] = 0;
					if (cur[0] >= segs.size()) {
						break;
					}
					// A string that continues in the next segment starts there with a new flags
					// byte, whose bit 0 gives the width from then on.
					wide = (segs.get(cur[0])[0] & 1) != 0;
					cur[1] = 1;
					continue;
				}
				if (wide) {
					sb.append((char) ((seg[cur[1]] & 0xff) | ((seg[cur[1] + 1] & 0xff) << 8)));
					cur[1] += 2;
				} else {
					sb.append((char) (seg[cur[1]] & 0xff));
					cur[1] += 1;
				}
			}
			sst.add(sb.toString());
			// Run and extended data may also cross segments, so they are skipped byte by byte.
			skipBytes(segs, cur, runs * 4 + ext);
		}
	}

	private static boolean ensure(List<byte[]> segs, int[] cur, int n) {
		// Moves to the start of the next segment while the current one is used up, and returns
		// false when none is left.
		while (cur[0] < segs.size() && cur[1] >= segs.get(cur[0]).length) {
			cur[0]++;
			cur[1] = 0;
		}
		return cur[0] < segs.size();
	}

	private static int u8(List<byte[]> segs, int[] cur) {
		ensure(segs, cur, 1);
		return segs.get(cur[0])[cur[1]++] & 0xff;
	}

	private static int u16(List<byte[]> segs, int[] cur) {
		// Little-endian. The two bytes may come from different segments.
		return u8(segs, cur) | (u8(segs, cur) << 8);
	}

	private static long u32(byte[] b, int p) {
		return (b[p] & 0xff) | ((b[p + 1] & 0xff) << 8) | ((b[p + 2] & 0xff) << 16) | ((long) (b[p + 3] & 0xff) << 24);
	}

	private static void skipBytes(List<byte[]> segs, int[] cur, int n) {
		for (int i = 0; i < n; i++) {
			u8(segs, cur);
		}
	}
}
