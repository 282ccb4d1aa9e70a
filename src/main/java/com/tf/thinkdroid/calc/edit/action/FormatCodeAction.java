package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base of the number-format commands: gives the selected cells one number format code, as one
 * undoable step. A code picked in the format popup (the context's selected value, a String)
 * comes before the command's own.
 */
public abstract class FormatCodeAction extends CalcEditorAction {

	public FormatCodeAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	/** The number format code the command applies. */
	protected abstract String getFormatCode();

	@Override
	protected void doIt(ActionContext context) {
		Object selected = ActionEventUtils.getExtraSelected(context);
		applyCode(selected instanceof String ? (String) selected : getFormatCode());
	}

	protected final boolean applyCode(final String code) {
		return SheetEdits.changeFormats(getEditorActivity(), code, new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.formatIndex = book.numberFormats.lookup(code);
			}
		});
	}

	/** The number format code of the active cell. */
	protected final String getActiveCode() {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return "General";
		}
		String code = sheet.getBook().numberFormats.getFormat(SheetEdits.activeFormat(sheet).formatIndex).formatCode;
		return code == null ? "General" : code;
	}

	/**
	 * The active cell's code with one decimal place more (delta 1) or fewer (delta -1); a cell in
	 * the General format counts with the decimals its text shows.
	 */
	protected final String changeActiveDecimals(int delta) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		int shown = 0;
		if (sheet != null) {
			CellRange2 selection = sheet.getSelection();
			String text = sheet.getCellText(selection.getActiveRow(), selection.getActiveColumn());
			int point = text.lastIndexOf('.');
			shown = point < 0 ? 0 : text.length() - point - 1;
		}
		return changeDecimals(getActiveCode(), delta, shown);
	}

	/**
	 * The code with one decimal place more (delta 1) or fewer (delta -1) in each of its sections:
	 * "0" becomes "0.0", "0.00%" becomes "0.0%"; General counts as "0" with the decimals the
	 * number shows.
	 */
	static String changeDecimals(String code, int delta, int shownDecimals) {
		if ("General".equalsIgnoreCase(code)) {
			int places = Math.max(0, shownDecimals + delta);
			return places == 0 ? "0" : "0." + repeat('0', places);
		}
		StringBuilder out = new StringBuilder();
		String[] sections = code.split(";", -1);
		for (int s = 0; s < sections.length; s++) {
			if (s > 0) {
				out.append(';');
			}
			out.append(changeSection(sections[s], delta));
		}
		return out.toString();
	}

	private static String changeSection(String section, int delta) {
		// the last run of digit placeholders outside quotes and brackets takes the change
		int lastDigit = -1;
		boolean quoted = false;
		boolean bracket = false;
		for (int i = 0; i < section.length(); i++) {
			char c = section.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '[') {
				bracket = true;
			} else if (!quoted && c == ']') {
				bracket = false;
			} else if (!quoted && !bracket && (c == '0' || c == '#' || c == '?')) {
				lastDigit = i;
			} else if (!quoted && !bracket && c == 'E') {
				break;
			}
		}
		if (lastDigit < 0) {
			return section;
		}
		int start = lastDigit;
		while (start > 0 && "0#?".indexOf(section.charAt(start - 1)) >= 0) {
			start--;
		}
		boolean hasPoint = start > 0 && section.charAt(start - 1) == '.';
		if (delta > 0) {
			return section.substring(0, lastDigit + 1) + (hasPoint ? "0" : ".0") + section.substring(lastDigit + 1);
		}
		if (!hasPoint) {
			return section;
		}
		if (lastDigit == start) {
			// the last decimal goes with its point
			return section.substring(0, start - 1) + section.substring(lastDigit + 1);
		}
		return section.substring(0, lastDigit) + section.substring(lastDigit + 1);
	}

	private static String repeat(char c, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(c);
		}
		return b.toString();
	}
}
