package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Finds a text in the cells of the active sheet and replaces it (the dialog's two fields: what to
 * find, what to put instead), in texts and in formulas, ignoring case, as one undoable step. The
 * number of cells changed is shown.
 */
public final class ReplaceAction extends CalcEditorAction {

	public ReplaceAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		LinearLayout fields = new LinearLayout(activity);
		fields.setOrientation(LinearLayout.VERTICAL);
		final EditText find = new EditText(activity);
		final EditText replace = new EditText(activity);
		fields.addView(find);
		fields.addView(replace);
		new AlertDialog.Builder(activity).setView(fields)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int count = replace(activity, null, find.getText().toString(), replace.getText().toString());
						activity.showToast(String.valueOf(count));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Replaces the text in the texts and formulas of the range of the active sheet (null: all its
	 * cells); returns the cells changed.
	 */
	public static int replace(final CalcEditorActivity activity, CellRange range, String what, String with) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || what.length() == 0) {
			return 0;
		}
		final List<Cell> cells = new ArrayList<Cell>();
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell cell = it.next();
			if (range == null || range.contains(cell.getRow(), cell.getCol())) {
				cells.add(cell);
			}
		}
		CellRange used = range == null ? sheet.getUsedRange() : range;
		if (cells.isEmpty() || used == null) {
			return 0;
		}
		final int[] count = { 0 };
		final String key = what;
		final String text = with;
		SheetEdits.editCells(activity, "Replace", sheet, new CellRange[] { used }, new Runnable() {
			public void run() {
				for (Cell c : cells) {
					if (c.isFormula()) {
						String formula = replaceText(c.getFormula(), key, text);
						if (!formula.equals(c.getFormula())) {
							try {
								sheet.setFormula(c.getRow(), c.getCol(), formula);
								count[0]++;
							} catch (FormulaException e) {
								// the changed formula no longer reads: the cell keeps its own
							}
						}
					} else if (c.getValue() instanceof String) {
						String changed = replaceText((String) c.getValue(), key, text);
						if (!changed.equals(c.getValue())) {
							sheet.setCellValue(c.getRow(), c.getCol(), changed);
							count[0]++;
						}
					}
				}
			}
		});
		return count[0];
	}

	/** The text with every occurrence of what (in any case) replaced by with. */
	static String replaceText(String text, String what, String with) {
		String lower = text.toLowerCase(Locale.ROOT);
		String key = what.toLowerCase(Locale.ROOT);
		StringBuilder out = new StringBuilder();
		int from = 0;
		int at;
		while ((at = lower.indexOf(key, from)) >= 0) {
			out.append(text, from, at).append(with);
			from = at + what.length();
		}
		return out.append(text.substring(from)).toString();
	}
}
