package com.tf.cvcalc.filter;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;
import com.tf.spreadsheet.doc.formula.BooleanNames;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a delimited text file (.csv, .txt) into the first sheet of a document: fields split at
 * the delimiter outside quotes, numbers and booleans as values, '=' texts as formulas.
 */
public class CVTextLoader implements FilterFormatInfo, IProgressCheckable {

	private final CalcDocument document;
	private final TextImportDelimitInfo info;
	private FileFilterContext context;
	private int rowsRead;

	public CVTextLoader(CalcDocument document, TextImportDelimitInfo info) {
		this.document = document;
		this.info = info;
	}

	@Override
	public int getPreferredExportFilterID() {
		return info.type == 212 ? 263 : 262;
	}

	@Override
	public CalcDocument getBook() {
		return document;
	}

	@Override
	public void setFileFilterContext(FileFilterContext context) {
		this.context = context;
	}

	@Override
	public boolean doFilter() {
		try {
			RoBinary binary = context.binary != null ? context.binary : RoBinary.fromFile(new File(context.getFilePath()));
			byte[] bytes;
			try (InputStream in = binary.openStream()) {
				bytes = in.readAllBytes();
			}
			read(decode(bytes, info.charset));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Decodes the bytes by the charset, or by their byte order mark (UTF-8 without one). */
	static String decode(byte[] b, String charset) {
		int skip = 0;
		Charset cs;
		if (b.length >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF) {
			cs = StandardCharsets.UTF_8;
			skip = 3;
		} else if (b.length >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xFE) {
			cs = StandardCharsets.UTF_16LE;
			skip = 2;
		} else if (b.length >= 2 && (b[0] & 0xff) == 0xFE && (b[1] & 0xff) == 0xFF) {
			cs = StandardCharsets.UTF_16BE;
			skip = 2;
		} else {
			cs = charset != null ? Charset.forName(charset) : StandardCharsets.UTF_8;
		}
		return new String(b, skip, b.length - skip, cs);
	}

	private void read(String text) {
		Workbook book = document.getBook();
		Worksheet sheet = book.getSheetCount() > 0 ? book.getSheet(0) : book.addSheet("Sheet1");
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean wasQuoted = false;
		int row = 0;
		int n = text.length();
		for (int i = 0; i <= n; i++) {
			char c = i < n ? text.charAt(i) : '\n';
			if (quoted) {
				if (c == info.quote) {
					if (i + 1 < n && text.charAt(i + 1) == info.quote) {
						field.append(c);
						i++;
					} else {
						quoted = false;
					}
				} else if (i < n) {
					field.append(c);
				} else {
					quoted = false;
					i--;
				}
			} else if (c == info.quote && field.length() == 0) {
				quoted = true;
				wasQuoted = true;
			} else if (c == info.delimiter) {
				fields.add(wasQuoted ? "\u0000" + field : field.toString());
				field.setLength(0);
				wasQuoted = false;
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < n && text.charAt(i + 1) == '\n') {
					i++;
				}
				if (i >= n && fields.isEmpty() && field.length() == 0) {
					break;
				}
				fields.add(wasQuoted ? "\u0000" + field : field.toString());
				field.setLength(0);
				wasQuoted = false;
				store(sheet, row++, fields);
				fields.clear();
			} else {
				field.append(c);
			}
		}
		rowsRead = row;
		book.contentChanged();
	}

	private static void store(Worksheet sheet, int row, List<String> fields) {
		for (int col = 0; col < fields.size(); col++) {
			String f = fields.get(col);
			if (f.isEmpty()) {
				continue;
			}
			if (f.charAt(0) == '\u0000') {
				// quoted: always text
				sheet.setCellValue(row, col, f.substring(1));
				continue;
			}
			Double d = TextUtil.parseNumber(f);
			if (d != null) {
				sheet.setCellValue(row, col, d);
			} else if (f.equalsIgnoreCase(BooleanNames.trueText()) || f.equalsIgnoreCase(BooleanNames.falseText())) {
				sheet.setCellValue(row, col, Boolean.valueOf(f.equalsIgnoreCase(BooleanNames.trueText())));
			} else if (f.startsWith("=") && f.length() > 1) {
				try {
					sheet.setFormula(row, col, f);
				} catch (FormulaException e) {
					sheet.setCellValue(row, col, f);
				}
			} else {
				sheet.setCellValue(row, col, f);
			}
		}
	}

	@Override
	public List getUnSupportedList() {
		return null;
	}

	@Override
	public int getProgressMax() {
		return 100;
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

	@Override
	public int getProgressValue() {
		return rowsRead > 0 ? 100 : 0;
	}
}
