package com.tf.spreadsheet.filter;

import java.io.IOException;

/**
 * A source of the records of a binary file, one after another.
 */
public interface RecordSource {

	/** Reads the next record into the buffer. */
	void readRecord() throws IOException;

	/** Whether data of the current record is left to read. */
	boolean hasMoreElement();
}
