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

	/** When the document was last saved, or null. */
	public java.util.Date getRevisionTime() {
		Object v = get("modified");
		return v instanceof java.util.Date ? (java.util.Date) v : null;
	}

	public void setRevisionTime(java.util.Date time) {
		put("modified", time);
	}

	/** Who saved the document last, or null. */
	public String getLastAuthor() {
		Object v = get("lastModifiedBy");
		return v instanceof String ? (String) v : null;
	}

	public void setLastAuthor(String author) {
		put("lastModifiedBy", author);
	}

	/** How many times the document was saved, or null when it never was. */
	public Integer getRevisionNumber() {
		Object v = get("revision");
		return v instanceof Integer ? (Integer) v : null;
	}

	public void setRevisionNumber(Integer number) {
		put("revision", number);
	}

	/** Who made the document, or null. */
	public String getCreator() {
		Object v = get("creator");
		return v instanceof String ? (String) v : null;
	}

	public void setCreator(String creator) {
		put("creator", creator);
	}
}
