package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;

/**
 * The external sheet lookup of a workbook being read.
 */
public class XtiParser extends XtiParserBase {

	public XtiParser(Workbook book) {
		super(book);
	}
}
