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

	/** The number under a key, or def when there is none. */
	public int getInt(String key, int def) {
		Object v = get(key);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	/** The truth value under a key, or def when there is none. */
	public boolean getBoolean(String key, boolean def) {
		Object v = get(key);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : def;
	}

	public void setBoolean(String key, boolean value) {
		put(key, Boolean.valueOf(value));
	}
}
