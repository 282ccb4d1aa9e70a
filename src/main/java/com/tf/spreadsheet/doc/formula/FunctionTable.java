/*
 * Maps the built-in function numbers of BIFF formulas to their names and fixed argument counts, in
 * both directions. A static initializer turns each row of TABLE into an Entry and files it in one
 * map keyed by number and another keyed by name, so both lookups are ready once the class loads.
 * byIndex and byName only read those maps, and return null for a number or name without a row,
 * such as 13 or 14.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The numbers of the built-in functions in the binary (BIFF) formulas, with the argument count of
 * the functions that always take the same number of arguments.
 */
public final class FunctionTable {

	/** A function: its number, name, and fixed argument count (-1 when it varies). */
	public static final class Entry {
		public final int index;
		public final String name;
		/**
		 * -1 marks a function whose argument count varies, such as SUM or IF; ROUND's 2 means
		 * exactly two arguments.
		 */
		public final int fixedArgs;

		Entry(int index, String name, int fixedArgs) {
			this.index = index;
			this.name = name;
			this.fixedArgs = fixedArgs;
		}
	}

	private static final Map<Integer, Entry> BY_INDEX = new HashMap<Integer, Entry>();
	private static final Map<String, Entry> BY_NAME = new HashMap<String, Entry>();

	/**
	 * Each row is {number, name, fixed count}; names must stay upper case, because byName
	 * upper-cases its argument and looks it up against the name exactly as written here.
	 */
	private static final Object[][] TABLE = {
		{0, "COUNT", -1}, {1, "IF", -1}, {2, "ISNA", 1}, {3, "ISERROR", 1}, {4, "SUM", -1}, {5, "AVERAGE", -1},
		{6, "MIN", -1}, {7, "MAX", -1}, {8, "ROW", -1}, {9, "COLUMN", -1}, {10, "NA", 0}, {11, "NPV", -1}, {12, "STDEV", -1},
		{15, "SIN", 1}, {16, "COS", 1}, {17, "TAN", 1}, {19, "PI", 0}, {20, "SQRT", 1}, {21, "EXP", 1},
		{22, "LN", 1}, {23, "LOG10", 1}, {24, "ABS", 1}, {25, "INT", 1}, {26, "SIGN", 1}, {27, "ROUND", 2},
		{28, "LOOKUP", -1}, {29, "INDEX", -1}, {30, "REPT", 2}, {31, "MID", 3}, {32, "LEN", 1}, {33, "VALUE", 1},
		{34, "TRUE", 0}, {35, "FALSE", 0}, {36, "AND", -1}, {37, "OR", -1}, {38, "NOT", 1}, {39, "MOD", 2},
		{46, "VAR", -1}, {48, "TEXT", 2}, {59, "PMT", -1}, {63, "RAND", 0}, {64, "MATCH", -1}, {65, "DATE", 3}, {66, "TIME", 3}, {67, "DAY", 1},
		{68, "MONTH", 1}, {69, "YEAR", 1}, {70, "WEEKDAY", -1}, {71, "HOUR", 1}, {72, "MINUTE", 1},
		{73, "SECOND", 1}, {74, "NOW", 0}, {76, "ROWS", 1}, {77, "COLUMNS", 1}, {100, "CHOOSE", -1},
		{101, "HLOOKUP", -1}, {102, "VLOOKUP", -1}, {109, "LOG", -1}, {111, "CHAR", 1}, {112, "LOWER", 1},
		{113, "UPPER", 1}, {115, "LEFT", -1}, {116, "RIGHT", -1}, {117, "EXACT", 2}, {118, "TRIM", 1},
		{119, "REPLACE", 4}, {120, "SUBSTITUTE", -1}, {121, "CODE", 1}, {124, "FIND", -1}, {126, "ISERR", 1},
		{127, "ISTEXT", 1}, {128, "ISNUMBER", 1}, {129, "ISBLANK", 1}, {130, "T", 1}, {131, "N", 1},
		{169, "COUNTA", -1}, {183, "PRODUCT", -1}, {184, "FACT", 1}, {197, "TRUNC", -1}, {198, "ISLOGICAL", 1},
		{212, "ROUNDUP", 2}, {213, "ROUNDDOWN", 2}, {216, "RANK", -1}, {221, "TODAY", 0}, {227, "MEDIAN", -1},
		{228, "SUMPRODUCT", -1}, {336, "CONCATENATE", -1}, {337, "POWER", 2}, {344, "SUBTOTAL", -1},
		{345, "SUMIF", -1}, {346, "COUNTIF", 2}, {347, "COUNTBLANK", 1}};

	static {
		for (Object[] row : TABLE) {
			// The casts run while the class loads, so a row holding a value of another type makes
			// loading the class fail.
			Entry e = new Entry((Integer) row[0], (String) row[1], (Integer) row[2]);
			BY_INDEX.put(e.index, e);
			// A second row with the same number or name would replace the first one in that map.
			BY_NAME.put(e.name, e);
		}
	}

	private FunctionTable() {
	}

	public static Entry byIndex(int index) {
		return BY_INDEX.get(index);
	}

	public static Entry byName(String name) {
		// Locale.ROOT keeps the case change independent of the default locale, so "if" becomes
		// "IF" even under a Turkish locale, which would otherwise give a dotted capital I.
		return BY_NAME.get(name.toUpperCase(Locale.ROOT));
	}
}
