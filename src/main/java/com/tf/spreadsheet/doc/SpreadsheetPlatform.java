package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.CellFont;

/**
 * What the spreadsheet model needs of the platform it runs on: font measures (column widths are
 * counted in digit widths), the storage path and the charset of text files. One is installed for
 * the program.
 */
public abstract class SpreadsheetPlatform {

	private static SpreadsheetPlatform instance;

	private final String name;

	private String defaultEncoding;

	protected SpreadsheetPlatform(String name) {
		this.name = name;
	}

	public static SpreadsheetPlatform getInstance() {
		return instance;
	}

	public static void setInstance(SpreadsheetPlatform platform) {
		instance = platform;
	}

	/** Values the program keeps for the platform while it runs (e.g. "RecentDirectory"), by key. */
	private final java.util.Map<String, String> values = new java.util.HashMap<String, String>();

	/** The value kept under a key, or null. */
	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public final String getName() {
		return name;
	}

	/** The width of a digit of the font, in pixels at zoom 1. */
	public abstract double measureDigitWidth(CellFont font);

	/** The width of "0" in the font, in pixels at zoom 1. */
	public abstract double measureZeroWidth(CellFont font);

	public abstract String getStoragePath();

	/** The charset text files are read with; null for the default. */
	public String getDefaultEncoding() {
		return defaultEncoding;
	}

	public void setDefaultEncoding(String encoding) {
		defaultEncoding = encoding;
	}
}
