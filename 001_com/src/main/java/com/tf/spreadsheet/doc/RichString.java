package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.FormattingRun;

/**
 * A text with formatting runs, as a chart's text records hold it, with its style and flags; a
 * sheet's shape holds its text as one too.
 */
public class RichString implements com.tf.drawing.IClientTextbox {

	private static final long serialVersionUID = 1L;


	public String text;
	public FormattingRun[] runs;
	/** The text record's flags (alignment, rotation...). */
	public short textStringFlags;
	private short style;

	public RichString(String text, FormattingRun[] runs) {
		this.text = text;
		this.runs = runs;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(short style) {
		this.style = style;
	}
}
