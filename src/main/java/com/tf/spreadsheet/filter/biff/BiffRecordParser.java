package com.tf.spreadsheet.filter.biff;

/**
 * Parses one kind of record from the current record of a {@link BiffReader}.
 */
public abstract class BiffRecordParser {

	private final BiffReader reader;

	protected BiffRecordParser(BiffReader reader) {
		this.reader = reader;
	}

	protected BiffReader getReader() {
		return reader;
	}

	/** Reads the record's data from the reader's position. */
	public abstract void parse();
}
