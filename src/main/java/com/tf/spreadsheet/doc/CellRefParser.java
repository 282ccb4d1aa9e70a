package com.tf.spreadsheet.doc;

/**
 * Reads A1-style cell and range references ("B3", "$A$1:C4") of the files.
 */
public final class CellRefParser {

	private CellRefParser() {
	}

	/**
	 * Reads a reference into range (rows and columns 0-based). Relative parts are taken as they are
	 * written; baseRow and baseCol are the cell the reference is seen from (for R1C1 text).
	 *
	 * @return true when the text was a reference
	 */
	public static boolean parse(Worksheet sheet, CellRange range, int baseRow, int baseCol, String ref, boolean r1c1) {
		String text = ref.trim();
		int colon = text.indexOf(':');
		int[] a = cell(colon < 0 ? text : text.substring(0, colon), baseRow, baseCol, r1c1);
		if (a == null) {
			return false;
		}
		int[] b = colon < 0 ? a : cell(text.substring(colon + 1), baseRow, baseCol, r1c1);
		if (b == null) {
			return false;
		}
		range.set(a[0], a[1], b[0], b[1]);
		return true;
	}

	/** Same as {@link #parse}. */
	public static boolean parseCellRef(Worksheet sheet, CellRange range, int baseRow, int baseCol, String ref,
			boolean r1c1) {
		return parse(sheet, range, baseRow, baseCol, ref, r1c1);
	}

	/** Reads "A1" or "$A$1": {row, col}, or null. */
	static int[] cell(String s) {
		int i = 0;
		int n = s.length();
		if (i < n && s.charAt(i) == '$') {
			i++;
		}
		int col = 0;
		int start = i;
		while (i < n && Character.isLetter(s.charAt(i))) {
			col = col * 26 + (Character.toUpperCase(s.charAt(i)) - 'A' + 1);
			i++;
		}
		if (i == start) {
			return null;
		}
		if (i < n && s.charAt(i) == '$') {
			i++;
		}
		int rowStart = i;
		while (i < n && Character.isDigit(s.charAt(i))) {
			i++;
		}
		if (i != n || i == rowStart) {
			return null;
		}
		return new int[] {Integer.parseInt(s.substring(rowStart)) - 1, col - 1};
	}

	private static int[] cell(String s, int baseRow, int baseCol, boolean r1c1) {
		return r1c1 ? rcCell(s, baseRow, baseCol) : cell(s);
	}

	/** Reads "R1C1", "R[-1]C[2]" or "RC" seen from the base cell: {row, col}, or null. */
	private static int[] rcCell(String s, int baseRow, int baseCol) {
		String u = s.toUpperCase();
		int c = u.indexOf('C');
		if (!u.startsWith("R") || c < 0) {
			return null;
		}
		try {
			return new int[] {rcPart(u.substring(1, c), baseRow), rcPart(u.substring(c + 1), baseCol)};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int rcPart(String p, int base) {
		if (p.isEmpty()) {
			return base;
		}
		if (p.startsWith("[") && p.endsWith("]")) {
			return base + Integer.parseInt(p.substring(1, p.length() - 1));
		}
		return Integer.parseInt(p) - 1;
	}

	/** Writes a cell reference, e.g. (0, 27) as "AB1". */
	public static String toString(int row, int col) {
		return columnName(col) + (row + 1);
	}

	/** The letters of a column, e.g. 0 as "A", 27 as "AB". */
	public static String columnName(int col) {
		StringBuilder sb = new StringBuilder();
		int c = col + 1;
		while (c > 0) {
			int r = (c - 1) % 26;
			sb.insert(0, (char) ('A' + r));
			c = (c - 1) / 26;
		}
		return sb.toString();
	}
}
