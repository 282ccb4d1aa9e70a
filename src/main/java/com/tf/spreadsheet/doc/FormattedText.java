package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.FormattingRun;

/**
 * A text with its formatting runs, and the file encoding bytes (Far East phonetic data) that came
 * with it in the file.
 */
public class FormattedText {

	public String text;
	public FormattingRun[] runs;
	public int firstOpcode = -1;
	public int secondOpcode = -1;

	public FormattedText(String text) {
		this.text = text;
	}

	public FormattedText(String text, FormattingRun[] runs) {
		this.text = text;
		this.runs = runs;
	}

	/** A text with its runs and its encoding opcodes (-1 for none). */
	public FormattedText(String text, FormattingRun[] runs, int firstOpcode, int secondOpcode) {
		this(text, runs);
		this.firstOpcode = firstOpcode;
		this.secondOpcode = secondOpcode;
	}

	@Override
	public String toString() {
		return text;
	}
}
