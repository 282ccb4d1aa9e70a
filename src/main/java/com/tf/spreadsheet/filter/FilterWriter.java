package com.tf.spreadsheet.filter;

/**
 * A writer of a document into one file format.
 */
public interface FilterWriter {

	void setFileFilterContext(FilterContext context);

	/** Writes the file; on failure the context's "exception" holds the cause. */
	boolean doFilter();
}
