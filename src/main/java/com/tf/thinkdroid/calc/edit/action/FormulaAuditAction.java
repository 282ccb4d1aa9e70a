/*
 * Shows a dialog titled with the active cell's reference. It lists the cell's formula and the
 * references that formula reads, then the cells whose formulas read the active cell. References
 * are found by a regular expression run over the formula with quoted text blanked out. Dependents
 * are found by scanning every cell of the sheet and parsing each reference that has no sheet name.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the active cell's formula: shows the formula, the cells it reads (precedents) and the
 * cells of the sheet whose formulas read the active cell (dependents).
 */
public final class FormulaAuditAction extends CalcEditorAction {

	/**
	 * Matches an optional sheet name, either quoted (with doubled quotes inside) or bare, followed
	 * by '!'. Then it matches a cell of one to three letters and digits, each part optionally with
	 * '$', and an optional second cell after a colon, for example 'My Sheet'!$A$1:B2 or C10.
	 */
	private static final Pattern REF = Pattern.compile("(?:(?:'[^']*(?:''[^']*)*'|[A-Za-z_][A-Za-z0-9_.]*)!)?\\$?[A-Za-z]{1,3}\\$?[0-9]+(?::\\$?[A-Za-z]{1,3}\\$?[0-9]+)?");

	public FormulaAuditAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		CellRange2 selection = sheet.getSelection();
		int row = selection.getActiveRow();
		int col = selection.getActiveColumn();
		new AlertDialog.Builder(activity).setTitle(CellRefParser.toString(row, col))
				.setMessage(audit(sheet, row, col)).setPositiveButton(android.R.string.ok, null).show();
	}

	static String audit(CalcSheet sheet, int row, int col) {
		StringBuilder text = new StringBuilder();
		Cell cell = sheet.getCell(row, col);
		if (cell != null && cell.isFormula()) {
			// The left arrow starts the precedents line and the right arrow the dependents line; a
			// cell without a formula shows only its dependents.
			text.append('=').append(cell.getFormula()).append("\n\u2190 ");
			text.append(join(precedents(cell.getFormula()))).append('\n');
		}
		StringBuilder dependents = new StringBuilder();
		// Each cell of the sheet is checked, and the active cell itself is listed when its own
		// formula reads it.
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.isFormula() && reads(sheet, c.getFormula(), row, col)) {
				if (dependents.length() > 0) {
					dependents.append(", ");
				}
				dependents.append(CellRefParser.toString(c.getRow(), c.getCol()));
			}
		}
		text.append("\u2192 ").append(dependents.length() == 0 ? "-" : dependents.toString());
		return text.toString();
	}

	/** The references of a formula, as written (text in quotes left out). */
	static java.util.List<String> precedents(String formula) {
		java.util.List<String> refs = new java.util.ArrayList<String>();
		// The blanked copy has the same length as the formula, so match positions index the
		// original text too.
		Matcher m = REF.matcher(withoutStrings(formula));
		while (m.find()) {
			// A match preceded by a letter or digit is part of a longer name, and one followed by
			// '(' is a function call such as LOG10(, so both are dropped.
			boolean startOk = m.start() == 0 || !Character.isLetterOrDigit(formula.charAt(m.start() - 1));
			boolean endOk = m.end() >= formula.length() || formula.charAt(m.end()) != '(';
			if (startOk && endOk) {
				refs.add(m.group());
			}
		}
		return refs;
	}

	/** Whether a formula of the sheet reads a cell through a reference without a sheet name. */
	static boolean reads(CalcSheet sheet, String formula, int row, int col) {
		for (String ref : precedents(formula)) {
			// References that carry a sheet name are skipped, even ones naming this sheet.
			if (ref.indexOf('!') >= 0) {
				continue;
			}
			com.tf.spreadsheet.doc.CellRange r = new com.tf.spreadsheet.doc.CellRange();
			// '$' signs are stripped before parsing, and contains covers ranges: for example,
			// A1:B3 reads B2.
			if (CellRefParser.parse(sheet, r, 0, 0, ref.replace("$", ""), false) && r.contains(row, col)) {
				return true;
			}
		}
		return false;
	}

	private static String withoutStrings(String formula) {
		StringBuilder out = new StringBuilder(formula);
		boolean quoted = false;
		for (int i = 0; i < out.length(); i++) {
			// Characters between double quotes become spaces. A doubled quote toggles off and on
			// again, so the rest of the string stays blanked.
			if (out.charAt(i) == '"') {
				quoted = !quoted;
			} else if (quoted) {
				out.setCharAt(i, ' ');
			}
		}
		return out.toString();
	}

	private static String join(java.util.List<String> refs) {
		// An empty list shows as "-".
		if (refs.isEmpty()) {
			return "-";
		}
		StringBuilder b = new StringBuilder();
		for (String r : refs) {
			if (b.length() > 0) {
				b.append(", ");
			}
			b.append(r);
		}
		return b.toString();
	}
}
