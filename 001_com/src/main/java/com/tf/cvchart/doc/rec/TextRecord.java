package com.tf.cvchart.doc.rec;

/**
 * A text of a chart (a title, a trendline's name, a legend entry).
 */
public class TextRecord {

	private String text;

	public TextRecord() {
		this("");
	}

	public TextRecord(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
