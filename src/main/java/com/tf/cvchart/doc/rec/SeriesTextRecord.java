package com.tf.cvchart.doc.rec;

/**
 * The SERIESTEXT record (0x100D): a text typed in for a series or a label.
 */
public class SeriesTextRecord {

	public short textId;

	public String text = "";

	public SeriesTextRecord() {
	}

	/** A typed-in text. */
	public SeriesTextRecord(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
