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

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$';
	}
}
