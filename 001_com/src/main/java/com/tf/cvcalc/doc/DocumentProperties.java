package com.tf.cvcalc.doc;

import java.util.HashMap;

/**
 * The properties a spreadsheet document carries besides its content, by key (e.g. "int FilterID",
 * the writer to save it with by default). Made once per document: it registers itself with it.
 */
public class DocumentProperties extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public DocumentProperties(CalcDocument document) {
		document.properties = this;
	}
}
