/*
 * Builds a BIFF8 workbook stream from a Workbook in two passes. encodeFormulas runs first: it
 * encodes every formula, auto-filter range, chart link and defined name, so the external sheet
 * table is complete before the globals are written; writeWorkbook then adds to the shared strings
 * each text cell value not stored with its formula. The globals and each sheet are built in
 * separate buffers. The bound-sheet records are written before the sheets' sizes are known, so
 * their stream offsets are patched into the globals bytes afterwards. Anything the format cannot
 * hold is skipped and described in the lost list.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.chart.filter.ChartBiffWriter;
import com.tf.chart.view.ctrl.ExcelChartBuilder;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;
import com.tf.cvchart.doc.rec.ObjectLinkRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.calc.filter.xls.DXFNWriteRecord;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.format.ColorProperty;
import com.tf.spreadsheet.doc.format.Dxf;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.format.ShortProperty;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FormatManager;
import com.seltatec.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a book as the workbook stream of a BIFF8 file (.xls): fonts, number formats, cell
 * formats, sheets, shared strings, names and external sheet references; in each sheet the cells
 * (values, formulas with their results), column widths, auto-filters, merged cells, conditional formats and
 * hyperlinks.
 */
public class BiffWriter extends BiffRecordWriter {

	/**
	 * Sixteen bytes copied verbatim into each hyperlink record, right after its cell range.
	 */
	private static final byte[] HLINK_CLSID = {(byte) 0xD0, (byte) 0xC9, (byte) 0xEA, 0x79, (byte) 0xF9, (byte) 0xBA,
			(byte) 0xCE, 0x11, (byte) 0x8C, (byte) 0x82, 0x00, (byte) 0xAA, 0x00, 0x4B, (byte) 0xA9, 0x0B};
	/**
	 * Sixteen bytes copied verbatim ahead of a hyperlink's address.
	 */
	private static final byte[] URL_MONIKER = {(byte) 0xE0, (byte) 0xC9, (byte) 0xEA, 0x79, (byte) 0xF9, (byte) 0xBA,
			(byte) 0xCE, 0x11, (byte) 0x8C, (byte) 0x82, 0x00, (byte) 0xAA, 0x00, 0x4B, (byte) 0xA9, 0x0B};

	private final Workbook book;
	private final FormulaEncoder encoder;
	/**
	 * Turns a CellFormat into the seven values of an XF record; writeXf reads bits[0]..bits[6] in
	 * that order.
	 */
	private final XfBitsEncoder xfEncoder = new XfBitsEncoder(new XfValueEncoder(false));
	/**
	 * Filled by writeWorkbook before the globals are written, because the whole table goes out
	 * with the globals while the sheets only refer to its indexes.
	 */
	private final SharedStringTable strings = new SharedStringTable();
	/** Formula tokens by cell, per sheet (null where the formula can't be written). */
	private final List<Map<Cell, byte[]>> formulas = new ArrayList<Map<Cell, byte[]>>();
	/**
	 * Descriptions of dropped features, one entry for each dropped item, so the same text can
	 * appear more than once.
	 */
	private final List<String> lost = new ArrayList<String>();
	private final FormatManager formatMgr = new FormatManager(false);
	/**
	 * Created on first use by getDXFNRecord.
	 */
	private DXFNWriteRecord dxfnRecord;
	/** The ranges of the sheets' auto-filters (the built-in name _FilterDatabase) by sheet, as tokens. */
	private final Map<Integer, byte[]> filterNames = new java.util.TreeMap<Integer, byte[]>();
	/**
	 * Bytes ended so far in the current buffer: end adds m_nOffset, and writeChart adds the chart
	 * records it writes directly. writeGlobals records it as the start of each bound-sheet record.
	 */
	private int written;

	public BiffWriter(DocumentSession session, Workbook book) {
		super(session, book);
		this.book = book;
		// The encoder keeps state across calls: the sheets that encoded references name go into
		// the external sheet table that writeGlobals writes.
		this.encoder = new FormulaEncoder(book);
	}

	/** The features of the book the file could not hold. */
	public List<String> getLostFeatures() {
		// Returns the live list, which the writing methods keep adding to; it is complete only
		// after writeWorkbook returns.
		return lost;
	}

	/** Writes the workbook stream and returns its bytes. */
	public byte[] writeWorkbook() throws ConversionException, IOException {
		// Must run first, because the string pass below needs to know which formula cells have
		// tokens, and writeGlobals needs the external sheet table that encoding fills.
		encodeFormulas();
		for (int i = 0; i < book.getSheetCount(); i++) {
			for (Iterator<Cell> it = book.getSheet(i).cellIterator(); it.hasNext();) {
				Cell c = it.next();
				// A formula cell or an array member shows the value the sheet computes for it, not
				// the value stored in the cell.
				Object v = c.isFormula() || c.isArrayMember() ? book.getSheet(i).getCellValue(c.getRow(), c.getCol()) : c.getValue();
				// A formula cell whose tokens were written carries its text result in its own
				// record after the formula, so only plain text values and formulas that fall back
				// to their value need a shared-string index.
				if (v instanceof String && (!c.isFormula() || formulas.get(i).get(c) == null)) {
					strings.indexOf((String) v);
				}
			}
		}
		// globals, with the sheets' offsets patched in afterwards
		emptyRecordData();
		int[] boundSheetPos = writeGlobals();
		flush();
		byte[] globals = getRecordData().toByteArray();
		List<byte[]> sheets = new ArrayList<byte[]>();
		for (int i = 0; i < book.getSheetCount(); i++) {
			emptyRecordData();
			// Only the globals' count is used, for the bound-sheet positions; resetting it keeps
			// each sheet's count starting at zero.
			written = 0;
			writeSheet(i);
			flush();
			sheets.add(getRecordData().toByteArray());
		}
		int offset = globals.length;
		for (int i = 0; i < sheets.size(); i++) {
			// The offset field starts 4 bytes into the record, after its type and length. With
			// 2000 bytes of globals and a first sheet of 500 bytes, sheet 0 is patched with 2000
			// and sheet 1 with 2500, each as a little-endian 32-bit value.
			int p = boundSheetPos[i] + 4;
			globals[p] = (byte) offset;
			globals[p + 1] = (byte) (offset >> 8);
			globals[p + 2] = (byte) (offset >> 16);
			globals[p + 3] = (byte) (offset >> 24);
			offset += sheets.get(i).length;
		}
		// After the loop, offset is the total length: the globals plus every sheet.
		byte[] out = new byte[offset];
		System.arraycopy(globals, 0, out, 0, globals.length);
		int p = globals.length;
		for (byte[] s : sheets) {
			System.arraycopy(s, 0, out, p, s.length);
			p += s.length;
		}
		return out;
	}

	/**
	 * Builds one token map per sheet, in sheet order, so formulas.get(i) matches sheet i. A
	 * formula that fails to encode maps to null and is reported once here; writeSheet then writes
	 * that cell's value instead.
	 */
	private void encodeFormulas() {
		for (int i = 0; i < book.getSheetCount(); i++) {
			Map<Cell, byte[]> map = new HashMap<Cell, byte[]>();
			for (Iterator<Cell> it = book.getSheet(i).cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (c.isFormula()) {
					try {
						// The top-left cell of an array formula holds its array range and is
						// encoded as an array; every other formula cell is encoded as an ordinary
						// formula.
						map.put(c, c.getArrayRange() != null ? encoder.encodeArray(i, c.getFormula())
								: encoder.encode(i, c.getFormula()));
					} catch (FormulaException e) {
						map.put(c, null);
						lost.add("formula " + c.getFormula());
					}
				}
			}
			formulas.add(map);
			AutoFilter filter = book.getSheet(i).getAutoFilter();
			if (filter != null) {
				CellRange r = filter.getRange();
				// Apostrophes in the sheet name are doubled inside the quotes, and rows are shown
				// one-based: for sheet Q1's and rows 0..9 the text becomes
				// 'Q1''s'!$<col>$1:$<col>$10.
				String ref = "'" + book.getSheet(i).getName().replace("'", "''") + "'!$" + CellRefParser.columnName(r.getFirstCol())
						+ "$" + (r.getFirstRow() + 1) + ":$" + CellRefParser.columnName(r.getLastCol()) + "$" + (r.getLastRow() + 1);
				try {
					// No entry is made when encoding fails, so writeAutoFilter and writeGlobals
					// both treat that sheet as having no filter.
					filterNames.put(i, encoder.encodeName(i, ref));
				} catch (FormulaException e) {
					lost.add("auto-filter of " + book.getSheet(i).getName());
				}
			}
			// the charts' links name their sheets through the external sheet table written with the globals
			for (ChartDoc chart : book.getSheet(i).getCharts()) {
				for (ChartDoc.Series se : chart.getSeries()) {
					for (String ref : new String[] {se.nameRef, se.valuesRef, se.categoriesRef}) {
						if (ref != null) {
							try {
								// The tokens are thrown away; only the sheets this call adds to
								// the encoder's table matter here.
								encoder.encodeName(i, ref);
							} catch (FormulaException e) {
								lost.add("chart link " + ref);
							}
						}
					}
				}
			}
		}
		// the names too name their sheets through the external sheet table written with the globals
		for (DefinedNameRecord name : book.getNames()) {
			// A built-in name of type 13 is skipped for a sheet that has a filter entry, because
			// writeGlobals writes that name again from the filter's own range.
			if (name.formula != null && !(name.getBuiltInType() == 13 && filterNames.containsKey(name.sheetIndex))) {
				try {
					// A name with a negative sheet index is encoded against sheet 0.
					encoder.encodeName(Math.max(0, name.sheetIndex), name.formula);
				} catch (FormulaException e) {
					// the name is reported lost when it is written
				}
			}
		}
	}

	/** Ends the record begun with writeHeader. */
	private void end() throws ConversionException {
		// Keeps written equal to the stream position of the next record, which boundSheets relies
		// on.
		written += m_nOffset;
		writeAll();
	}

	private void text(String s, int maxLength, boolean withLength) throws ConversionException {
		writeUnicode(new FormattedText(s), s, maxLength, withLength);
	}

	private int[] writeGlobals() throws ConversionException {
		// The opening record of the globals: the same layout as the sheets' and charts' opening
		// records, with 0x0005 where they carry 0x0010 and 0x0020.
		writeHeader((short) 0x0809);
		write((short) 0x0600);
		write((short) 0x0005);
		write((short) 0x0DBB);
		write((short) 0x07CC);
		write(0);
		write(0x06);
		end();
		writeHeader((short) 0x0042);
		write((short) 1200);
		end();
		writeHeader((short) 0x003D);
		write((short) 0);
		write((short) 0);
		write((short) 0x4000);
		write((short) 0x2000);
		write((short) 0x0038);
		// The active tab index also sets the selected bits of that sheet's window record in
		// writeSheet.
		write((short) book.getActiveTab());
		write((short) 0);
		write((short) 1);
		write((short) 0x0258);
		end();
		writeHeader((short) 0x0022);
		write((short) (book.getOptions().isDate1904() ? 1 : 0));
		end();
		// fonts: the file has no font 4
		int fonts = Math.max(book.fontTable.size(), 4);
		for (int i = 0; i < fonts; i++) {
			writeFont(book.fontTable.get(i < book.fontTable.size() ? i : 0));
		}
		List<CellNumberFormat> custom = book.numberFormats.getCustomFormats();
		// A null custom format writes nothing but still uses its slot, so FIRST_CUSTOM_ID + i
		// remains that format's id in the cell formats.
		for (int i = 0; i < custom.size(); i++) {
			if (custom.get(i) != null) {
				writeHeader((short) 0x041E);
				write((short) (FormatTable.FIRST_CUSTOM_ID + i));
				text(custom.get(i).formatCode, 0xffff, true);
				end();
			}
		}
		// XF 0..14 styles, 15 the default cell format, 16..20 styles, 21.. the other cell formats
		CellFormat normal = book.getCellFormat(0);
		for (int i = 0; i < 21; i++) {
			writeXf(normal, i != 15);
		}
		// Cell format 0 is already XF 15, so the loop starts at 1; format i becomes XF i + 20, the
		// mapping writeSheet uses.
		for (int i = 1; i < book.cellFormats.size(); i++) {
			writeXf(book.cellFormats.get(i), false);
		}
		writeHeader((short) 0x0293);
		write((short) 0x8000);
		write((byte) 0);
		write((byte) 0xff);
		end();
		int[] boundSheets = new int[book.getSheetCount()];
		for (int i = 0; i < book.getSheetCount(); i++) {
			Worksheet s = book.getSheet(i);
			// Stored before the header, so writeWorkbook can patch this record's offset field 4
			// bytes further on.
			boundSheets[i] = written;
			writeHeader((short) 0x0085);
			write(0);
			// Sheet visibility 0x20 is written as 1, 0x30 as 2, and anything else as 0.
			write((byte) (s.getVisibility() == 0x20 ? 1 : s.getVisibility() == 0x30 ? 2 : 0));
			write((byte) 0);
			text(s.getName(), 255, true);
			end();
		}
		List<ExternalRef> xti = book.externSheets.getTable();
		// These records are needed only when there is something to refer to them: table entries or
		// names.
		if (!xti.isEmpty() || !book.getNames().isEmpty()) {
			writeHeader((short) 0x01AE);
			write((short) book.getSheetCount());
			write((short) 0x0401);
			end();
			writeHeader((short) 0x0017);
			write((short) xti.size());
			// Each entry writes 0 and then the first and last sheet of the reference.
			for (ExternalRef r : xti) {
				write((short) 0);
				write((short) r.firstSheet);
				write((short) r.lastSheet);
			}
			end();
		}
		for (DefinedNameRecord name : book.getNames()) {
			// Same test as in encodeFormulas: the filter names loop below writes that sheet's name
			// instead.
			if (name.getBuiltInType() == 13 && filterNames.containsKey(name.sheetIndex)) {
				continue;
			}
			byte[] f = null;
			if (name.formula != null) {
				try {
					// Encoding again after encodeFormulas adds no new sheets to the table already
					// written above.
					f = encoder.encodeName(Math.max(0, name.sheetIndex), name.formula);
				} catch (FormulaException e) {
					lost.add("name " + name.name);
				}
			}
			// A name that fails to encode is still written, with no formula.
			writeName(name.name, name.getBuiltInType(), name.isHidden(), name.sheetIndex, f);
		}
		for (Map.Entry<Integer, byte[]> e : filterNames.entrySet()) {
			// Written hidden for each sheet whose filter range was encoded, in sheet order, since
			// the map is a TreeMap.
			writeName(null, 13, true, e.getKey(), e.getValue());
		}
		// Written only when some sheet holds charts, and before the shared strings.
		writeDrawingGroup();
		writeHeader((short) 0x00FC);
		// The count is written twice, both times as the size of the table.
		write(strings.size());
		write(strings.size());
		for (int i = 0; i < strings.size(); i++) {
			text(strings.get(i), 0xffff, true);
		}
		end();
		writeHeader((short) 0x000A);
		end();
		return boundSheets;
	}

	/** Writes a NAME record; a built-in name (builtIn 0..13, such as 13 _FilterDatabase) is written by its code. */
	private void writeName(String name, int builtIn, boolean hidden, int sheetIndex, byte[] f) throws ConversionException {
		writeHeader((short) 0x0018);
		// Bit 0x01 marks the name as hidden and 0x20 as built in; with a negative builtIn the name
		// must not be null, since its length is read.
		write((short) ((hidden ? 1 : 0) | (builtIn >= 0 ? 0x20 : 0)));
		write((byte) 0);
		write((byte) (builtIn >= 0 ? 1 : name.length()));
		write((short) (f == null ? 0 : f.length));
		write((short) 0);
		// Sheet-local names are stored one-based and book-level names as 0, so sheet index 2 is
		// written as 3 and -1 as 0.
		write((short) (sheetIndex >= 0 ? sheetIndex + 1 : 0));
		write(0);
		if (builtIn >= 0) {
			write((byte) 0);
			write((byte) builtIn);
		} else {
			text(name, 255, false);
		}
		if (f != null) {
			write(f, f.length);
		}
		end();
	}

	private void writeFont(CellFont f) throws ConversionException {
		writeHeader((short) 0x0031);
		// Point size in twentieths: 11 points is written as 220.
		write((short) Math.round(f.size * 20));
		write((short) ((f.italic ? 0x02 : 0) | (f.strikeout ? 0x08 : 0)));
		// Colour index 64 is replaced by 0x7fff; any other index is written as is.
		write((short) (f.colorIndex == 64 ? 0x7fff : f.colorIndex));
		write((short) (f.bold ? 700 : 400));
		write((short) 0);
		write((byte) (f.underline ? 1 : 0));
		write((byte) 0);
		write((byte) 0);
		write((byte) 0);
		text(f.name, 255, true);
		end();
	}

	private void writeXf(CellFormat cf, boolean style) throws ConversionException {
		// The same format is passed as both arguments.
		int[] bits = xfEncoder.encodeFormat(cf, cf);
		writeHeader((short) 0x00E0);
		int font = cf.fontIndex;
		// Book font 4 and above move up by one because the file has no font 4: book font 4 becomes
		// file font 5, and font 3 stays 3.
		write((short) (font >= 4 ? font + 1 : font));
		write((short) cf.formatIndex);
		// Style XFs take the fixed value 0xFFF5 here and lack the 0xFC00 bits that cell XFs get in
		// the fifth field.
		write((short) (style ? 0xFFF5 : bits[0]));
		write((short) bits[1]);
		write((short) (bits[2] | (style ? 0 : 0xFC00)));
		write((short) bits[3]);
		write((short) bits[4]);
		write(bits[5]);
		write((short) bits[6]);
		end();
	}

	private void writeSheet(int index) throws ConversionException {
		Worksheet sheet = book.getSheet(index);
		writeHeader((short) 0x0809);
		write((short) 0x0600);
		write((short) 0x0010);
		write((short) 0x0DBB);
		write((short) 0x07CC);
		write(0);
		write(0x06);
		end();
		if (sheet.getProtection().isEnabled()) {
			writeHeader((short) 0x0012);
			write((short) 1);
			end();
			if (sheet.getProtection().hasPassword()) {
				writeHeader((short) 0x0013);
				// The stored password must be a decimal number that fits in 16 bits; parseInt
				// throws on any other text.
				write((short) Integer.parseInt(sheet.getProtection().password));
				end();
			}
		}
		// Copied into a TreeMap so the columns come out in ascending order; columns past 255 are
		// dropped.
		for (Map.Entry<Integer, Double> e : new java.util.TreeMap<Integer, Double>(sheet.getColumnWidths()).entrySet()) {
			if (e.getKey() > 255) {
				continue;
			}
			writeHeader((short) 0x007D);
			write((short) (int) e.getKey());
			write((short) (int) e.getKey());
			// Width in 256ths of a character: 8.43 is written as 2158.
			write((short) Math.round(e.getValue() * 256));
			write((short) 15);
			write((short) 0);
			write((short) 0);
			end();
		}
		// Must come after the column records and before the dimensions, as writeSheet orders its
		// records.
		writeAutoFilter(sheet);
		CellRange used = sheet.getUsedRange();
		writeHeader((short) 0x0200);
		write(used == null ? 0 : used.getFirstRow());
		// The last row and column are written one past the end, with columns capped at 256: a used
		// range of A1:C10 is written as rows 0..10 and columns 0..3.
		write(used == null ? 0 : used.getLastRow() + 1);
		write((short) (used == null ? 0 : used.getFirstCol()));
		write((short) (used == null ? 0 : Math.min(used.getLastCol() + 1, 256)));
		write((short) 0);
		end();
		// A row gets a record when it has its own height, or when it is hidden within the used
		// range.
		java.util.Set<Integer> rows = new java.util.TreeSet<Integer>(sheet.getRowHeights().keySet());
		for (int r = 0; used != null && r <= Math.min(used.getLastRow(), 0xffff); r++) {
			if (sheet.isRowHidden(r)) {
				rows.add(r);
			}
		}
		for (int r : rows) {
			if (r > 0xffff) {
				continue;
			}
			Double height = sheet.getRowHeights().get(r);
			writeHeader((short) 0x0208);
			write((short) r);
			write((short) 0);
			write((short) 0);
			// Height in twentieths of a point, kept to 15 bits: 15 points becomes 300, and a row
			// with no height of its own gets 0x00FF.
			write((short) (height == null ? 0x00FF : Math.round(height * 20) & 0x7FFF));
			write((short) 0);
			write((short) 0);
			// 0x0100 is always set; 0x20 is added for a hidden row and 0x40 for a row with its own
			// height.
			write((short) (0x0100 | (sheet.isRowHidden(r) ? 0x20 : 0) | (height != null ? 0x40 : 0)));
			write((short) 15);
			end();
		}
		Map<Cell, byte[]> tokens = formulas.get(index);
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			// Adds one lost entry for each cell outside 65536 rows or 256 columns, and writes
			// nothing for it.
			if (c.getRow() > 0xffff || c.getCol() > 0xff) {
				lost.add("cells beyond IV65536");
				continue;
			}
			// Matches writeGlobals' XF layout: cell format 0 becomes XF 15, and format 3 becomes
			// XF 23.
			int xf = c.getFormatIndex() == 0 ? 15 : c.getFormatIndex() + 20;
			byte[] f = c.isFormula() ? tokens.get(c) : null;
			Object v = c.isFormula() || c.isArrayMember() ? sheet.getCellValue(c.getRow(), c.getCol()) : c.getValue();
			// The top-left cell of an array formula gets a one-token formula pointing at its own
			// row and column, followed by the array record holding the real tokens and the whole
			// range.
			if (f != null && c.getArrayRange() != null) {
				CellRange a = c.getArrayRange();
				byte[] exp = {0x01, (byte) a.getFirstRow(), (byte) (a.getFirstRow() >> 8), (byte) a.getFirstCol(),
						(byte) (a.getFirstCol() >> 8)};
				writeFormula(c, xf, v, exp);
				writeHeader((short) 0x0221);
				write((short) a.getFirstRow());
				write((short) a.getLastRow());
				write((byte) a.getFirstCol());
				write((byte) a.getLastCol());
				write((short) 0x0001);
				write(0);
				write((short) f.length);
				write(f, f.length);
				end();
				continue;
			}
			if (f != null) {
				writeFormula(c, xf, v, f);
				continue;
			}
			// A member of an array refers to its master's cell. When the master has no tokens, the
			// member falls through and is written as a plain value.
			if (c.isArrayMember()) {
				Cell m = arrayMaster(sheet, c);
				if (m != null && tokens.get(m) != null) {
					byte[] exp = {0x01, (byte) m.getRow(), (byte) (m.getRow() >> 8), (byte) m.getCol(), (byte) (m.getCol() >> 8)};
					writeFormula(c, xf, v, exp);
					continue;
				}
			}
			// A value of any other type still reaches end with no header or cell written.
			if (v == null) {
				writeHeader((short) 0x0201);
				cell(c, xf);
			} else if (v instanceof Number) {
				writeHeader((short) 0x0203);
				cell(c, xf);
				write(((Number) v).doubleValue());
			} else if (v instanceof String) {
				writeHeader((short) 0x00FD);
				cell(c, xf);
				write(strings.indexOf((String) v));
			} else if (v instanceof Boolean) {
				writeHeader((short) 0x0205);
				cell(c, xf);
				write((byte) (((Boolean) v) ? 1 : 0));
				write((byte) 0);
			} else if (v instanceof ErrorValue) {
				// Same record as a boolean; the second byte, 1 here and 0 there, tells the error
				// code from a boolean.
				writeHeader((short) 0x0205);
				cell(c, xf);
				write(((ErrorValue) v).getFileCode());
				write((byte) 1);
			}
			end();
		}
		List<CellRange> merged = sheet.getMergedRegions();
		// Merged ranges go out in batches of up to 1026 per record: 2500 ranges make records of
		// 1026, 1026 and 448.
		for (int i = 0; i < merged.size(); i += 1026) {
			int n = Math.min(1026, merged.size() - i);
			writeHeader((short) 0x00E5);
			write((short) n);
			for (int k = i; k < i + n; k++) {
				CellRange r = merged.get(k);
				write((short) r.getFirstRow());
				write((short) r.getLastRow());
				write((short) r.getFirstCol());
				write((short) r.getLastCol());
			}
			end();
		}
		for (Hyperlink h : sheet.getHyperlinks()) {
			writeHyperlink(h);
		}
		if (!sheet.getComments().isEmpty()) {
			lost.add("comments");
		}
		List<ChartDoc> charts = sheet.getCharts();
		for (int k = 0; k < charts.size(); k++) {
			writeChart(index, k, charts.get(k), charts.size());
		}
		writeHeader((short) 0x023E);
		// 0x0600 is added only for the active tab; clearing 0x0002 hides the gridlines.
		int grbit = 0x00B6 | (index == book.getActiveTab() ? 0x0600 : 0);
		write((short) (sheet.isShowGridLines() ? grbit : grbit & ~0x0002));
		write((short) sheet.getTopRow());
		write((short) sheet.getLeftColumn());
		write(64);
		write((short) 0);
		write((short) 0);
		write(0);
		end();
		writeConditionalFormats(index, sheet.getConditionalRules());
		writeHeader((short) 0x000A);
		end();
	}

	/**
	 * Writes the auto-filter of a sheet: FILTERMODE when it hides rows, AUTOFILTERINFO with the
	 * number of its columns and an AUTOFILTER record for each column with a condition (two
	 * criteria at most: a list of more than two values is lost).
	 */
	private void writeAutoFilter(Worksheet sheet) throws ConversionException {
		AutoFilter filter = sheet.getAutoFilter();
		if (filter == null || !filterNames.containsKey(sheet.getIndex())) {
			return;
		}
		CellRange range = filter.getRange();
		// The first row of the range is the header row and is not checked. The record is written
		// at most once, on the first hidden row found.
		for (int r = range.getFirstRow() + 1; r <= range.getLastRow(); r++) {
			if (sheet.isRowHidden(r)) {
				writeHeader((short) 0x009B);
				end();
				break;
			}
		}
		writeHeader((short) 0x009D);
		// The column count of the filter range.
		write((short) range.getColCount());
		end();
		for (Map.Entry<Integer, FilterCondition> e : filter.getConditions().entrySet()) {
			FilterCondition c = e.getValue();
			List<Object> criteria = new ArrayList<Object>();
			boolean and = false;
			if (c.getValues() != null) {
				// A TreeSet sorts the values and removes duplicates: {"b","a"} becomes "=a","=b".
				// Blanks add "=", which becomes an empty DOPER.
				for (String v : new java.util.TreeSet<String>(c.getValues())) {
					criteria.add("=" + v);
				}
				if (c.isBlanks()) {
					criteria.add("=");
				}
			} else {
				criteria.add(c.getCriterion1());
				if (c.getCriterion2() != null) {
					criteria.add(c.getCriterion2());
				}
				and = c.isAnd();
			}
			// A record holds only two DOPERs, so such a condition is dropped entirely.
			if (criteria.size() > 2) {
				lost.add("auto-filter of more than two values");
				continue;
			}
			Object[][] dopers = new Object[2][];
			for (int i = 0; i < criteria.size(); i++) {
				dopers[i] = doper(criteria.get(i));
			}
			writeHeader((short) 0x009E);
			write((short) (int) e.getKey());
			// The low bit is 0 when the two criteria are joined by and, 1 when by or. Bits 2 and 3
			// are set when the first or second DOPER is an equality with a text value.
			int grbit = and ? 0 : 1;
			for (int i = 0; i < 2; i++) {
				if (dopers[i] != null && (Integer) dopers[i][0] == 2 && dopers[i][1] instanceof String) {
					grbit |= 1 << (2 + i);
				}
			}
			write((short) grbit);
			for (int i = 0; i < 2; i++) {
				writeDoper(dopers[i]);
			}
			for (int i = 0; i < 2; i++) {
				// Each non-empty text follows every DOPER, in DOPER order, without a length
				// prefix; writeDoper already wrote its length.
				if (dopers[i] != null && dopers[i][1] instanceof String && !((String) dopers[i][1]).isEmpty()) {
					writeUnicode(new com.tf.spreadsheet.doc.FormattedText((String) dopers[i][1]), null, 255, false);
				}
			}
			end();
		}
	}

	private static final String[] FILTER_OPERATORS = {"<", "=", "<=", ">", "<>", ">="};

	/** A criterion as the operator code (1 < ... 6 >=) and the value of its DOPER. */
	private static Object[] doper(Object criterion) {
		if (!(criterion instanceof String)) {
			return new Object[] {2, criterion};
		}
		String c = (String) criterion;
		int op = 2;
		// Two-character operators are tried first so "<=" is not read as "<". "<=10" gives op 3
		// and the number 10.0, ">=x" gives op 6 and "x", and text with no operator gives op 2 with
		// the whole text.
		for (String o : new String[] {"<=", ">=", "<>", "<", ">", "="}) {
			if (c.startsWith(o)) {
				op = java.util.Arrays.asList(FILTER_OPERATORS).indexOf(o) + 1;
				c = c.substring(o.length());
				break;
			}
		}
		// A remainder that parses as a number is stored as a Double, so "=5" compares as a number
		// and not as text.
		Double number = TextUtil.parseNumber(c);
		return new Object[] {op, number != null ? (Object) number : c};
	}

	/** Writes a DOPER: a number, a text (its chars follow the record's DOPERs), a boolean, blanks ("" with =) or non-blanks ("" with <>). */
	private void writeDoper(Object[] d) {
		// Every branch writes exactly 10 bytes, so a missing second criterion still fills its
		// slot.
		Object v = d == null ? null : d[1];
		int op = d == null ? 0 : (Integer) d[0];
		if (v instanceof Number) {
			write((byte) 4);
			write((byte) op);
			write(((Number) v).doubleValue());
		} else if (v instanceof String && ((String) v).isEmpty()) {
			// An empty text with op 5 (<>) becomes non-blanks; with any other op it becomes
			// blanks, and its op is forced to 2.
			write((byte) (op == 5 ? 0x0E : 0x0C));
			write((byte) (op == 5 ? 5 : 2));
			skip(8);
		} else if (v instanceof String) {
			write((byte) 6);
			write((byte) op);
			skip(4);
			// Only the length goes in the DOPER; the chars are written at the end of the record.
			write((byte) ((String) v).length());
			skip(3);
		} else if (v instanceof Boolean) {
			write((byte) 8);
			write((byte) op);
			write((byte) 0);
			write((byte) (((Boolean) v) ? 1 : 0));
			skip(6);
		} else {
			skip(10);
		}
	}

	/** The converter of the format values to the records'. */
	public FormatManager getFormatMgr() {
		return formatMgr;
	}

	/** The code page of the file's 8-bit texts. */
	public String getFileEncoding() {
		return getEncoding();
	}

	/** The writer of the differential formats (DXFN) of conditional formats. */
	public DXFNWriteRecord getDXFNRecord() {
		if (dxfnRecord == null) {
			dxfnRecord = new DXFNWriteRecord(this);
		}
		return dxfnRecord;
	}

	/**
	 * Writes the conditional formats of a sheet: a CONDFMT record for each run of rules on the
	 * same range (at most 3, as a CONDFMT holds), each rule a CF record with its formulas and
	 * its format.
	 */
	private void writeConditionalFormats(int sheetIndex, ConditionalRuleList rules) throws ConversionException {
		// the rules with their formulas' tokens; a rule whose formulas BIFF8 can't hold is lost
		List<ConditionalRule> kept = new ArrayList<ConditionalRule>();
		List<byte[][]> tokens = new ArrayList<byte[][]>();
		for (int i = 0; i < rules.size(); i++) {
			ConditionalRule rule = rules.get(i);
			try {
				// Only cell-value rules write a second formula.
				byte[] f2 = rule.type == ConditionalRule.CELL_VALUE ? cfFormula(sheetIndex, rule.formula2) : null;
				tokens.add(new byte[][] {cfFormula(sheetIndex, rule.formula1), f2});
				kept.add(rule);
			} catch (FormulaException e) {
				lost.add("conditional format " + rule.formula1);
			}
		}
		int id = 0;
		for (int i = 0; i < kept.size();) {
			CellRange range = kept.get(i).range;
			int n = 1;
			// Groups up to three neighbouring kept rules with equal ranges: ranges A,A,A,A,B make
			// groups of 3, 1 and 1.
			while (n < 3 && i + n < kept.size() && kept.get(i + n).range.equals(range)) {
				n++;
			}
			writeHeader((short) 0x01B0);
			write((short) n);
			// The id counts the groups from 1 and is shifted one bit left: 2, 4, 6...
			write((short) (++id << 1));
			// The range is written twice, the first copy followed by a count of 1, with the last
			// column capped at 0xff.
			for (int k = 0; k < 2; k++) {
				write((short) range.getFirstRow());
				write((short) range.getLastRow());
				write((short) range.getFirstCol());
				write((short) Math.min(range.getLastCol(), 0xff));
				if (k == 0) {
					write((short) 1);
				}
			}
			end();
			for (int k = i; k < i + n; k++) {
				writeCf(kept.get(k), tokens.get(k)[0], tokens.get(k)[1]);
			}
			i += n;
		}
	}

	private void writeCf(ConditionalRule rule, byte[] f1, byte[] f2) throws ConversionException {
		writeHeader((short) 0x01B1);
		write((byte) (rule.type + 1));
		// The operator's position in ConditionalRule.OPERATORS plus one; an operator missing from
		// the list gives 0.
		write((byte) (rule.type == ConditionalRule.CELL_VALUE
				? java.util.Arrays.asList(ConditionalRule.OPERATORS).indexOf(rule.operator) + 1 : 0));
		write((short) (f1 == null ? 0 : f1.length));
		write((short) (f2 == null ? 0 : f2.length));
		// The DXFN block comes before the formula tokens, whose lengths are already in the header.
		getDXFNRecord().write(toDxf(rule));
		if (f1 != null) {
			write(f1);
		}
		if (f2 != null) {
			write(f2);
		}
		end();
	}

	private byte[] cfFormula(int sheetIndex, String formula) throws FormulaException {
		// A leading "=" is stripped: "=A1>5" is encoded as "A1>5".
		return formula == null ? null : encoder.encode(sheetIndex, formula.startsWith("=") ? formula.substring(1) : formula);
	}

	/** The format of a rule's matching cells: the font color and weight, a solid fill. */
	private Dxf toDxf(ConditionalRule rule) {
		Dxf dxf = new Dxf();
		// -1 means unset. Colours are written as the palette index nearest to them.
		if (rule.fontColor != -1) {
			dxf.addFontProperty(new ColorProperty(5, ColorInfo.indexed(book.palette.nearestIndex(rule.fontColor))));
		}
		if (rule.bold) {
			dxf.addFontProperty(new ShortProperty(25, (short) 700));
		}
		if (rule.fillColor != -1) {
			dxf.fillPattern = 1;
			dxf.backgroundColor = book.palette.nearestIndex(rule.fillColor);
		}
		return dxf;
	}

	/**
	 * Writes an embedded chart: its shape in the sheet's drawing (MSODRAWING, the first one opening
	 * the drawing with all the sheet's charts), its OBJ record and its chart substream.
	 */
	private void writeChart(int sheetIndex, int k, ChartDoc chart, int count) throws ConversionException {
		// Shape ids go by sheet: a cluster of 1024 per sheet, with base (sheetIndex + 1) * 1024.
		// The group shape takes the base itself and charts take base + 1 + k: chart 0 of sheet 0
		// is 1025, chart 2 of sheet 1 is 2051.
		int spid = (sheetIndex + 1) * 1024 + 1 + k;
		ByteArrayOutputStream d = new ByteArrayOutputStream();
		// Each chart shape is 84 bytes: an 8-byte container header, a 16-byte shape, two 26-byte
		// records each holding 18 bytes of data, and an empty 8-byte record.
		int shapeSize = 8 + 16 + 26 + 26 + 8;
		if (k == 0) {
			// The first chart's data opens the containers for the whole drawing. Their lengths
			// count all count shapes plus the 48-byte group part, so all the sheet's charts must
			// be written in order, with the same count.
			int groupSize = 8 + 48 + count * shapeSize;
			art(d, 0xF, 0, 0xF002, 16 + groupSize);
			art(d, 0, sheetIndex + 1, 0xF008, 8);
			// The drawing's shape count includes the group shape; the last id is base + count.
			int32(d, count + 1);
			int32(d, spid + count - 1);
			art(d, 0xF, 0, 0xF003, groupSize - 8);
			art(d, 0xF, 0, 0xF004, 40);
			art(d, 1, 0, 0xF009, 16);
			d.write(new byte[16], 0, 16);
			art(d, 2, 0, 0xF00A, 8);
			int32(d, spid - 1);
			int32(d, 0x5);
		}
		art(d, 0xF, 0, 0xF004, shapeSize - 8);
		// a host control (201) with an anchor
		art(d, 2, 201, 0xF00A, 8);
		int32(d, spid);
		int32(d, 0xA00);
		art(d, 3, 3, 0xF00B, 18);
		short16(d, 0x7F);
		int32(d, 0x01040104);
		short16(d, 0xBF);
		int32(d, 0x00080008);
		short16(d, 0x3BF);
		int32(d, 0x00080000);
		CellRange a = chart.getAnchor();
		art(d, 0, 0, 0xF010, 18);
		short16(d, 0);
		// Each anchor corner is written as a column or row with zero offsets, taken straight from
		// the chart's anchor range.
		short16(d, a.getFirstCol());
		short16(d, 0);
		short16(d, a.getFirstRow());
		short16(d, 0);
		short16(d, a.getLastCol());
		short16(d, 0);
		short16(d, a.getLastRow());
		short16(d, 0);
		art(d, 0, 0, 0xF011, 0);
		byte[] drawing = d.toByteArray();
		writeHeader((short) 0x00EC);
		write(drawing);
		end();
		// OBJ: common object data of a chart, then the end
		writeHeader((short) 0x005D);
		write((short) 0x15);
		write((short) 0x12);
		write((short) 5);
		write((short) (k + 1));
		write((short) 0x6011);
		write(new byte[12]);
		write(0);
		end();
		writeHeader((short) 0x0809);
		write((short) 0x0600);
		write((short) 0x0020);
		write((short) 0x0DBB);
		write((short) 0x07CC);
		write(0);
		write(0x06);
		end();
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		// The chart records are written straight to the output stream, not through the record
		// buffer, so written is raised by their size by hand.
		new ChartBiffWriter(book, session).writeChart(records, chartModel(chart));
		try {
			getOutputStream().write(records.toByteArray());
		} catch (IOException e) {
			throw new ConversionException(2, e.getMessage(), e);
		}
		written += records.size();
		writeHeader((short) 0x000A);
		end();
	}

	/**
	 * Writes the drawing group of the book (MSODRAWINGGROUP) when its sheets hold charts: the
	 * shape ids each sheet's drawing takes (a cluster of 1024 ids per drawing, drawing id = sheet
	 * index + 1, as writeChart numbers them).
	 */
	private void writeDrawingGroup() throws ConversionException {
		// clusters runs up to the last sheet that has charts; each drawing's shape count is its
		// charts plus the group shape, and spidMax comes from that last sheet. Sheets 0 (2
		// charts), 1 (none) and 2 (1 chart) give clusters 3, drawings 2, shapes 5 and spidMax
		// 3074.
		int clusters = 0, drawings = 0, shapes = 0, spidMax = 0;
		for (int i = 0; i < book.getSheetCount(); i++) {
			int n = book.getSheet(i).getCharts().size();
			if (n > 0) {
				clusters = i + 1;
				drawings++;
				shapes += n + 1;
				spidMax = (i + 1) * 1024 + n + 1;
			}
		}
		if (drawings == 0) {
			return;
		}
		ByteArrayOutputStream d = new ByteArrayOutputStream();
		art(d, 0xF, 0, 0xF000, 8 + 16 + clusters * 8);
		art(d, 0, 0, 0xF006, 16 + clusters * 8);
		int32(d, spidMax);
		int32(d, clusters + 1);
		int32(d, shapes);
		int32(d, drawings);
		// One pair per sheet up to the last with charts: the drawing id and the charts plus 2, or
		// 0 and 0 for a sheet with none. The example above gives (1,4), (0,0), (3,3).
		for (int i = 0; i < clusters; i++) {
			int n = book.getSheet(i).getCharts().size();
			int32(d, n > 0 ? i + 1 : 0);
			int32(d, n > 0 ? n + 2 : 0);
		}
		byte[] b = d.toByteArray();
		writeHeader((short) 0x00EB);
		write(b);
		end();
	}

	private static void art(ByteArrayOutputStream d, int version, int instance, int type, int length) {
		// The 8-byte header every drawing record starts with: version in the low 4 bits, instance
		// above them, then the type and a 32-bit length.
		short16(d, version | instance << 4);
		short16(d, type);
		int32(d, length);
	}

	private static void short16(ByteArrayOutputStream d, int v) {
		// Little-endian; ByteArrayOutputStream.write(int) keeps only the low 8 bits.
		d.write(v);
		d.write(v >> 8);
	}

	private static void int32(ByteArrayOutputStream d, int v) {
		short16(d, v);
		short16(d, v >> 16);
	}

	/**
	 * The chart records of a chart: its series, then its axis group, chart group, axes, legend
	 * and frame (those the chart builder makes for the chart's type, when it has none), its
	 * title, and its style's colours given to its series.
	 */
	private ChartModel chartModel(ChartDoc chart) throws ConversionException {
		ChartModel m = new ChartModel();
		// Refreshed before copying, so the model gets the chart's current series.
		chart.updateSeriesRecords();
		m.copyFrom(chart);
		CellRange a = chart.getAnchor();
		// a column is about 48 points wide, a row 15 points high; the anchor ends at its last cell's top left
		m.header.chartRecord.width = (a.getColCount() - 1) * 48;
		m.header.chartRecord.height = (a.getRowCount() - 1) * 15;
		// The builder adds the axes and groups for the chart's type only when the copied model has
		// none.
		if (m.axisParents.isEmpty()) {
			try {
				ExcelChartBuilder.applyChartType(m, ChartDoc.galleryType(chart.getType()), -1, true, false, true);
			} catch (Exception e) {
				throw new ConversionException(2, e.getMessage(), e);
			}
		}
		// Style 2 and pie charts keep their default colours.
		if (chart.getStyle() != 2 && !ChartDoc.PIE.equals(chart.getType())) {
			// the style's colours as the series' own fills and lines (a pie's slices vary theirs)
			for (int i = 0; i < m.getSeriesList().size(); i++) {
				java.awt.Color color = new java.awt.Color(chart.getSeriesColor(i, false));
				AreaFormatRecord fill = new AreaFormatRecord();
				fill.setAuto(false);
				fill.foregroundColor = color;
				LineFormatRecord line = new LineFormatRecord(false);
				line.color = color;
				m.getSeries(i).getSeriesData().areaFormat = fill;
				m.getSeries(i).getSeriesData().lineFormat = line;
			}
		}
		if (chart.getTitle() != null) {
			ChartTitleModel title = new ChartTitleModel();
			SeriesTextRecord text = new SeriesTextRecord();
			text.setText(chart.getTitle());
			title.setSeriesText(text);
			// A title made from plain text, given link reference type 1 and an empty object link.
			title.link.referenceType = 1;
			title.objectLink = new ObjectLinkRecord();
			m.title = title;
		}
		return m;
	}

	/** The top-left cell of the array formula a cell is a part of. */
	private static Cell arrayMaster(Worksheet sheet, Cell member) {
		// Scans every cell of the sheet, so each member costs a full pass. Returns the first array
		// whose range holds the member, or null.
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.getArrayRange() != null && c.getArrayRange().contains(member.getRow(), member.getCol())) {
				return c;
			}
		}
		return null;
	}

	private void cell(Cell c, int xf) {
		write((short) c.getRow());
		write((short) c.getCol());
		write((short) xf);
	}

	private void writeFormula(Cell c, int xf, Object v, byte[] f) throws ConversionException {
		writeHeader((short) 0x0006);
		cell(c, xf);
		boolean string = false;
		if (v instanceof Number) {
			write(((Number) v).doubleValue());
		} else {
			// A non-numeric result is 8 bytes: a kind (0 text, 1 boolean, 2 error, 3 empty or
			// other), then the value byte, then 0xFFFF at the end. True gives 01 00 01 00 00 00 FF
			// FF. An empty text counts as kind 3, so it gets no text record.
			int kind = v instanceof String ? (((String) v).isEmpty() ? 3 : 0) : v instanceof Boolean ? 1 : v instanceof ErrorValue ? 2 : 3;
			string = kind == 0;
			write((byte) kind);
			write((byte) 0);
			write((byte) (v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : v instanceof ErrorValue ? ((ErrorValue) v).getFileCode() : 0));
			write((byte) 0);
			write((byte) 0);
			write((byte) 0);
			write((short) -1);
		}
		write((short) 0x0002);
		write(0);
		write((short) f.length);
		write(f, f.length);
		end();
		// The text result follows the formula record in a record of its own, which is why
		// writeWorkbook leaves such strings out of the shared table.
		if (string) {
			writeHeader((short) 0x0207);
			text((String) v, 0xffff, true);
			end();
		}
	}

	private void writeHyperlink(Hyperlink h) throws ConversionException {
		writeHeader((short) 0x01B8);
		write((short) h.range.getFirstRow());
		write((short) h.range.getLastRow());
		write((short) h.range.getFirstCol());
		write((short) h.range.getLastCol());
		write(HLINK_CLSID, HLINK_CLSID.length);
		write(2);
		// Flags: 0x03 when there is an address, 0x08 when there is a location, 0x14 when there is
		// a display text. The parts follow in the order display, address, location.
		int flags = (h.address != null ? 0x03 : 0) | (h.location != null ? 0x08 : 0) | (h.display != null ? 0x14 : 0);
		write(flags);
		if (h.display != null) {
			utf16z(h.display);
		}
		if (h.address != null) {
			write(URL_MONIKER, URL_MONIKER.length);
			// The address is preceded by its byte length, terminator included: "a" gives 4 bytes.
			byte[] b = (h.address + "\0").getBytes(StandardCharsets.UTF_16LE);
			write(b.length);
			write(b, b.length);
		}
		if (h.location != null) {
			utf16z(h.location);
		}
		end();
	}

	private void utf16z(String s) {
		byte[] b = (s + "\0").getBytes(StandardCharsets.UTF_16LE);
		// The count is in chars including the terminator, not in bytes: "ab" writes 3 and then 6
		// bytes.
		write(s.length() + 1);
		write(b, b.length);
	}
}
