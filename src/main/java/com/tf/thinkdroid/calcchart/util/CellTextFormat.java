package com.tf.thinkdroid.calcchart.util;

import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.Workbook;

public final class CellTextFormat {
	private String text;
	private int colorIndex;
	private short fontIndex;
	private byte[] fontData;
	private boolean resolved;
	private SsCellValue formatInfo;
	private char[] rawChars;
	public boolean useDefault;
	private Workbook document;
	private Worksheet sheet;

	private void decodeText() {
		if (rawChars == null) {
			// Errors and booleans are shown as their General text; text and numbers go through
			// the workbook formatter.
			if (!formatInfo.isError() && !formatInfo.isBoolean()) {
				if (formatInfo.isText()) {
					rawChars = document.formatter.format(
							fontData, formatInfo.getStringValue());
				} else {
					rawChars = document.formatter.format(
							fontData, formatInfo.getNumberValue(), false);
				}
			} else {
				rawChars = formatInfo.getText(null).toCharArray();
			}

			// A null from the formatter leaves text null and color 0, still marked resolved so it
			// is not retried.
			if (rawChars == null) {
				text = null;
				colorIndex = 0;
				resolved = true;
				return;
			}
		}

		char[] chars = rawChars;
		StringBuilder sb = new StringBuilder();
		int color = 0;

		// '\uffff' starts a control sequence: '_' and '*' skip one char, 'c' carries a color in the next two chars
		for (int i = 0, count = chars.length; i < count; i++) {
			char ch = chars[i];
			if (ch == '\uffff') {
				ch = chars[++i];

				if (ch == '_') {
					++i;
				} else if (ch == 'c') {
					// The two chars form one int, the first as the high 16 bits: 0x0001 then
					// 0x0002 give 0x00010002.
					color = chars[++i] << 16;
					color |= chars[++i];
				} else if (ch == '*') {
					++i;
				}

			} else {
				sb.append(ch);
			}

		}

		text = sb.toString();
		colorIndex = color;
		resolved = true;
	}

	public final String getText() {
		if (!resolved) {
			decodeText();
		}

		return text;
	}

	public final void setSource(Workbook document, Worksheet sheet,
			SsCellValue formatInfo, short fontIndex) {
		this.document = document;
		this.sheet = sheet;
		resolved = false;
		rawChars = null;
		this.formatInfo = formatInfo;

		CellNumberFormat cnf = document.numberFormats
				.getFormat(fontIndex);
		this.fontIndex = fontIndex;
		this.fontData = cnf.compiled;

		useDefault = "General".equalsIgnoreCase(cnf.formatCode);

	}

	public final void setRawChars(char[] rawChars) {
		// A null argument when chars are already held keeps them and only drops the workbook
		// source, so the next decode reuses them.
		if (rawChars == null && this.rawChars == null) {
			return;
		}
		document = null;
		formatInfo = null;
		fontData = null;
		resolved = false;
		useDefault = false;

		if (rawChars != null) {
			this.rawChars = rawChars.clone();
		}
	}

	public final int getColorIndex() {
		if (!resolved) {
			decodeText();
		}
		return colorIndex;
	}
}
