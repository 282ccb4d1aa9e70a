package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The number formats of a book by id: the built-in ones (0..49) and the book's own (from 164).
 */
public class FormatTable {

	/** The built-in format codes by id (null where the id has none). */
	public static final String[] BUILT_IN = new String[50];

	static {
		String[] codes = {"General", "0", "0.00", "#,##0", "#,##0.00", "\"$\"#,##0_);(\"$\"#,##0)",
				"\"$\"#,##0_);[Red](\"$\"#,##0)", "\"$\"#,##0.00_);(\"$\"#,##0.00)",
				"\"$\"#,##0.00_);[Red](\"$\"#,##0.00)", "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??",
				"m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss",
				"m/d/yyyy h:mm"};
		System.arraycopy(codes, 0, BUILT_IN, 0, codes.length);
		BUILT_IN[37] = "#,##0_);(#,##0)";
		BUILT_IN[38] = "#,##0_);[Red](#,##0)";
		BUILT_IN[39] = "#,##0.00_);(#,##0.00)";
		BUILT_IN[40] = "#,##0.00_);[Red](#,##0.00)";
		BUILT_IN[45] = "mm:ss";
		BUILT_IN[46] = "[h]:mm:ss";
		BUILT_IN[47] = "mm:ss.0";
		BUILT_IN[48] = "##0.0E+0";
		BUILT_IN[49] = "@";
	}

	public static final int FIRST_CUSTOM_ID = 164;

	private final FormatCodeConverter converter;
	private final List<CellNumberFormat> custom = new ArrayList<CellNumberFormat>();
	private final CellNumberFormat[] builtIn = new CellNumberFormat[BUILT_IN.length];

	public FormatTable(FormatCodeConverter converter) {
		this.converter = converter;
	}

	/** Returns the id of a format code, adding it as a custom format when it is new. */
	public int lookup(String code) {
		for (int i = 0; i < BUILT_IN.length; i++) {
			if (code.equals(BUILT_IN[i])) {
				return i;
			}
		}
		for (int i = 0; i < custom.size(); i++) {
			if (custom.get(i) != null && custom.get(i).formatCode.equals(code)) {
				return FIRST_CUSTOM_ID + i;
			}
		}
		custom.add(new CellNumberFormat(code, converter.compile(code)));
		return FIRST_CUSTOM_ID + custom.size() - 1;
	}

	/** Adds a format under the id a file gives it. */
	public void put(int id, String code) {
		if (id < FIRST_CUSTOM_ID) {
			return;
		}
		while (custom.size() <= id - FIRST_CUSTOM_ID) {
			custom.add(null);
		}
		custom.set(id - FIRST_CUSTOM_ID, new CellNumberFormat(code, converter.compile(code)));
	}

	/** Returns the format of an id (General for an id without one). */
	public CellNumberFormat getFormat(int id) {
		if (id >= 0 && id < BUILT_IN.length) {
			if (BUILT_IN[id] == null) {
				id = 0;
			}
			if (builtIn[id] == null) {
				builtIn[id] = new CellNumberFormat(BUILT_IN[id], converter.compile(BUILT_IN[id]));
			}
			return builtIn[id];
		}
		int k = id - FIRST_CUSTOM_ID;
		if (k >= 0 && k < custom.size() && custom.get(k) != null) {
			return custom.get(k);
		}
		return getFormat(0);
	}

	/** Returns the category of a format code: one of {@link NumberFormatter}'s format types. */
	public int getCategory(String code) {
		return converter.getFormatType(converter.compile(code));
	}

	/** Returns the custom formats' ids and codes, for writers. */
	public List<CellNumberFormat> getCustomFormats() {
		return custom;
	}

	/** Every format of the table by id: the built-in ones, then the custom ones. */
	public List<CellNumberFormat> getFormats() {
		List<CellNumberFormat> all = new ArrayList<CellNumberFormat>();
		for (int id = 0; id < BUILT_IN.length; id++) {
			if (BUILT_IN[id] != null) {
				all.add(getFormat(id));
			}
		}
		for (CellNumberFormat f : custom) {
			if (f != null) {
				all.add(f);
			}
		}
		return all;
	}
}
