package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRefParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Moves the references of formula texts when their cells move (copies, shared formulas, sorts).
 */
public final class FormulaRefUpdater {

	private FormulaRefUpdater() {
	}

	private static final Pattern REF = Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)");

	/** Moves the relative references of a formula by rows and columns (text and sheet names kept). */
	public static String shift(String f, int dRow, int dCol) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		int n = f.length();
		while (i < n) {
			char c = f.charAt(i);
			if (c == '"' || c == '\'') {
				int j = f.indexOf(c, i + 1);
				j = j < 0 ? n : j + 1;
				out.append(f, i, j);
				i = j;
				continue;
			}
			Matcher m = REF.matcher(f);
			boolean startOk = i == 0 || !isNameChar(f.charAt(i - 1));
			if (startOk && m.find(i) && m.start() == i && (m.end() >= n || !(isNameChar(f.charAt(m.end()))
					|| f.charAt(m.end()) == '('))) {
				int colNo = 0;
				for (char ch : m.group(2).toUpperCase().toCharArray()) {
					colNo = colNo * 26 + (ch - 'A' + 1);
				}
				colNo--;
				int rowNo = Integer.parseInt(m.group(4)) - 1;
				if (m.group(1).isEmpty()) {
					colNo += dCol;
				}
				if (m.group(3).isEmpty()) {
					rowNo += dRow;
				}
				if (colNo < 0 || rowNo < 0) {
					out.append("#REF!");
					i = m.end();
					continue;
				}
				out.append(m.group(1)).append(CellRefParser.columnName(colNo)).append(m.group(3)).append(rowNo + 1);
				i = m.end();
				continue;
			}
			out.append(c);
			i++;
			if (isNameChar(c)) {
				while (i < n && isNameChar(f.charAt(i))) {
					out.append(f.charAt(i++));
				}
			}
		}
		return out.toString();
	}

	/** Where the cells a reference names go when cells of a sheet move. */
	public interface RefMapper {

		/**
		 * The new place of a referenced cell, {row, col}, or null when it is gone.
		 *
		 * @param part 0 a single cell, 1 the first corner of an area, 2 its last corner
		 */
		int[] map(int row, int col, int part);
	}

	/**
	 * Rewrites the references of a formula that name cells of one sheet, as its cells moved (rows
	 * or columns inserted or deleted): every reference, relative or absolute, follows its cell; one
	 * whose cell is gone becomes #REF!.
	 *
	 * @param onSheet whether the formula stands on that sheet (its references without a sheet name
	 *            name it)
	 * @param sheetName the sheet's name as references write it (unquoted)
	 */
	public static String moveReferences(String f, boolean onSheet, String sheetName, RefMapper mapper) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		int n = f.length();
		String prefix = null;
		// where the reference being read starts in out (its sheet name included); -1 outside one
		int refStart = -1;
		// where an area's first corner went
		int[] areaFirst = null;
		while (i < n) {
			char c = f.charAt(i);
			if (c == '"') {
				int j = f.indexOf(c, i + 1);
				j = j < 0 ? n : j + 1;
				out.append(f, i, j);
				i = j;
				prefix = null;
				refStart = -1;
				continue;
			}
			if (c == '\'') {
				int start = out.length();
				int j = f.indexOf(c, i + 1);
				while (j >= 0 && j + 1 < n && f.charAt(j + 1) == '\'') {
					j = f.indexOf(c, j + 2);
				}
				j = j < 0 ? n : j + 1;
				out.append(f, i, j);
				if (j < n && f.charAt(j) == '!') {
					prefix = f.substring(i + 1, Math.max(i + 1, j - 1)).replace("''", "'");
					refStart = start;
					out.append('!');
					j++;
				}
				i = j;
				continue;
			}
			Matcher m = REF.matcher(f);
			boolean startOk = i == 0 || !isNameChar(f.charAt(i - 1));
			if (startOk && m.find(i) && m.start() == i && (m.end() >= n || !(isNameChar(f.charAt(m.end()))
					|| f.charAt(m.end()) == '(' || f.charAt(m.end()) == '!'))) {
				boolean ours = prefix == null ? onSheet : prefix.equalsIgnoreCase(sheetName);
				boolean first = m.end() < n && f.charAt(m.end()) == ':';
				boolean last = i > 0 && f.charAt(i - 1) == ':';
				if (refStart < 0 || !last) {
					refStart = prefix != null && !last ? refStart : out.length();
				}
				if (!first) {
					prefix = null;
				}
				if (!ours) {
					out.append(m.group());
					i = m.end();
					if (!first) {
						refStart = -1;
					}
					continue;
				}
				int colNo = 0;
				for (char ch : m.group(2).toUpperCase().toCharArray()) {
					colNo = colNo * 26 + (ch - 'A' + 1);
				}
				colNo--;
				int rowNo = Integer.parseInt(m.group(4)) - 1;
				int[] to = mapper.map(rowNo, colNo, first ? 1 : last ? 2 : 0);
				if (first) {
					areaFirst = to;
				} else if (last && to != null && areaFirst != null && (to[0] < areaFirst[0] || to[1] < areaFirst[1])) {
					// every cell of the area is gone
					to = null;
				}
				if (to == null) {
					// the whole reference (its sheet name and an area's first corner too) is gone
					out.setLength(refStart);
					out.append("#REF!");
					if (first) {
						// skip the area's last corner
						Matcher rest = REF.matcher(f);
						int k = m.end() + 1;
						i = rest.find(k) && rest.start() == k ? rest.end() : m.end();
					} else {
						i = m.end();
					}
					prefix = null;
					refStart = -1;
					continue;
				}
				out.append(m.group(1)).append(CellRefParser.columnName(to[1])).append(m.group(3)).append(to[0] + 1);
				i = m.end();
				if (!first) {
					refStart = -1;
				}
				continue;
			}
			out.append(c);
			i++;
			if (isNameChar(c)) {
				int start = out.length() - 1;
				int from = i - 1;
				while (i < n && isNameChar(f.charAt(i))) {
					out.append(f.charAt(i++));
				}
				if (i < n && f.charAt(i) == '!') {
					prefix = f.substring(from, i);
					refStart = start;
					out.append('!');
					i++;
				}
			} else if (c != ':') {
				prefix = null;
				refStart = -1;
			}
		}
		return out.toString();
	}

	/** Writes a formula's references to a sheet under the sheet's new name (quoted when it is no plain word). */
	public static String renameSheet(String f, String oldName, String newName) {
		String written = newName.matches("[A-Za-z_][A-Za-z0-9_.]*") ? newName : "'" + newName.replace("'", "''") + "'";
		StringBuilder out = new StringBuilder();
		int i = 0;
		int n = f.length();
		while (i < n) {
			char c = f.charAt(i);
			if (c == '"') {
				int j = f.indexOf(c, i + 1);
				j = j < 0 ? n : j + 1;
				out.append(f, i, j);
				i = j;
				continue;
			}
			if (c == '\'') {
				int j = f.indexOf(c, i + 1);
				while (j >= 0 && j + 1 < n && f.charAt(j + 1) == '\'') {
					j = f.indexOf(c, j + 2);
				}
				j = j < 0 ? n : j + 1;
				String quoted = f.substring(i + 1, Math.max(i + 1, j - 1)).replace("''", "'");
				if (j < n && f.charAt(j) == '!' && quoted.equalsIgnoreCase(oldName)) {
					out.append(written);
				} else {
					out.append(f, i, j);
				}
				i = j;
				continue;
			}
			if (isNameChar(c) && (i == 0 || !isNameChar(f.charAt(i - 1)))) {
				int j = i;
				while (j < n && isNameChar(f.charAt(j))) {
					j++;
				}
				if (j < n && f.charAt(j) == '!' && f.substring(i, j).equalsIgnoreCase(oldName)) {
					out.append(written);
				} else {
					out.append(f, i, j);
				}
				i = j;
				continue;
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$';
	}
}
