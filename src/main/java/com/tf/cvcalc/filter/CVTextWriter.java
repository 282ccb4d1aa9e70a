package com.tf.cvcalc.filter;

import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Writes the active sheet of a book as delimited text (.csv, .txt): the used range, each cell as
 * it is shown, fields quoted where they hold the delimiter, a quote or a line break.
 */
public class CVTextWriter {

	private final Workbook book;
	private final TextImportDelimitInfo info;

	public CVTextWriter(Workbook book, TextImportDelimitInfo info) {
		this.book = book;
		this.info = info;
	}

	public void write(OutputStream out) throws IOException {
		Charset cs = info.charset != null ? Charset.forName(info.charset) : StandardCharsets.UTF_8;
		Writer w = new OutputStreamWriter(out, cs);
		Worksheet sheet = book.getSheet(Math.max(0, Math.min(book.getActiveTab(), book.getSheetCount() - 1)));
		CellRange used = sheet == null ? null : sheet.getUsedRange();
		if (used != null) {
			for (int r = 0; r <= used.getLastRow(); r++) {
				for (int c = 0; c <= used.getLastCol(); c++) {
					if (c > 0) {
						w.write(info.delimiter);
					}
					w.write(quote(sheet.getCellText(r, c)));
				}
				w.write("\r\n");
			}
		}
		w.flush();
	}

	private String quote(String text) {
		char q = info.quote;
		if (text.indexOf(info.delimiter) < 0 && text.indexOf(q) < 0 && text.indexOf('\n') < 0
				&& text.indexOf('\r') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder().append(q);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == q) {
				sb.append(q);
			}
			sb.append(c);
		}
		return sb.append(q).toString();
	}
}
