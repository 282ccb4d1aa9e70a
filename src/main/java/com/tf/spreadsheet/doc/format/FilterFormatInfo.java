package com.tf.spreadsheet.doc.format;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.util.List;

/**
 * A reader of one file format into a document.
 */
public interface FilterFormatInfo {

	/** The id of the writer to save the document with by default. */
	int getPreferredExportFilterID();

	CalcDocument getBook();

	void setFileFilterContext(FileFilterContext context);

	/** Reads the file into the document. */
	boolean doFilter() throws com.tf.cvcalc.doc.exception.CVPasswordCheckException;

	/** The features of the file that were not read, or null. */
	List getUnSupportedList();
}
