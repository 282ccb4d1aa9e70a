package com.tf.spreadsheet.doc.text;

/**
 * A run of rich text: from a char position on, the text takes the font at an index of the book's
 * font table.
 */
public class FormattingRun {

	public final short charIndex;
	public final short fontIndex;

	public FormattingRun(short position, short fontIndex) {
		this.charIndex = position;
		this.fontIndex = fontIndex;
	}
}
