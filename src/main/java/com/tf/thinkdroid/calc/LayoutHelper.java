package com.tf.thinkdroid.calc;

import com.seltatec.io.DocumentSession;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;

/**
 * Makes the parts of a spreadsheet screen that depend on its kind; the filter that reads a file
 * of a filter type into the document.
 */
public interface LayoutHelper {

	FilterFormatInfo createFilter(DocumentSession session, int filterType, String filePath, CalcDocument document);
}
