package com.tf.cvcalc.doc;

/**
 * A page header or footer as printing draws it: its left, center and right texts, each with its
 * codes (&amp;P the page number, &amp;N the page count, &amp;A the sheet...).
 */
public class HeaderFooter {

	public String left;
	public String center;
	public String right;

	/** The parts of a file's header or footer text (&amp;L, &amp;C, &amp;R); null when it has none. */
	public static HeaderFooter parse(com.tf.cvcalc.doc.filter.HeaderFooter kept) {
		String text = kept == null ? null : kept.getText();
		if (text == null || text.length() == 0) {
			return null;
		}
		HeaderFooter parts = new HeaderFooter();
		StringBuilder[] texts = {new StringBuilder(), new StringBuilder(), new StringBuilder()};
		int part = 1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			char next = i + 1 < text.length() ? Character.toUpperCase(text.charAt(i + 1)) : 0;
			if (c == '&' && (next == 'L' || next == 'C' || next == 'R')) {
				part = next == 'L' ? 0 : next == 'C' ? 1 : 2;
				i++;
			} else {
				texts[part].append(c);
			}
		}
		parts.left = texts[0].toString();
		parts.center = texts[1].toString();
		parts.right = texts[2].toString();
		return parts;
	}
}
