package com.tf.cvcalc.doc.filter;

/**
 * A page header or footer of a sheet, as the files keep it: one text whose codes (&amp;L, &amp;C,
 * &amp;R for the left, center and right parts, &amp;P for the page number...) say what is shown
 * where; null when the sheet has none.
 */
public class HeaderFooter {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
