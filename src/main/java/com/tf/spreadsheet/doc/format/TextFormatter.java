package com.tf.spreadsheet.doc.format;

/**
 * Formats text by a compiled number format: the text section (the fourth, or a single section
 * with @) places the text among its literals; other formats show the text as it is.
 */
public class TextFormatter {

	public TextFormatter(FormatCodeConverter converter) {
	}

	public char[] format(byte[] binary, String value) {
		CompiledFormat f = new CompiledFormat(binary);
		CompiledFormat.Section s = null;
		if (f.sections.size() >= 4) {
			s = f.sections.get(3);
		} else {
			for (CompiledFormat.Section c : f.sections) {
				if (c.text) {
					s = c;
					break;
				}
			}
		}
		if (s == null) {
			return value.toCharArray();
		}
		StringBuilder out = new StringBuilder();
		for (CompiledFormat.Token t : s.tokens) {
			if (t.type == FormatTokens.TEXT) {
				out.append(value);
			} else {
				NumberFormatter.literal(t, out, false);
			}
		}
		return out.toString().toCharArray();
	}
}
