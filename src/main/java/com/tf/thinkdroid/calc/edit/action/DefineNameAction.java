/*
 * Asks for a name in a single-line dialog, checks it, builds an absolute reference with the sheet
 * name to the range that was active when the dialog opened, and parses that reference. It then
 * puts the record into the book's name table in place of any name spelled the same, and registers
 * an undo step. Undoing it restores the earlier record, and redoing it swaps the new one back in.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.NameTable;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.regex.Pattern;

/**
 * Gives the active range of the selection a name the formulas can use (a book-wide name; an
 * existing one of the same name now names this range). One undoable step.
 */
public final class DefineNameAction extends CalcEditorAction {

	/** A name: a letter or underscore, then letters, digits, dots and underscores; no cell reference. */
	private static final Pattern NAME = Pattern.compile("[A-Za-z_\\\\][A-Za-z0-9_.]*");
	/**
	 * Rejects names that read as cell references in A1 or R1C1 form, such as "AB12", "R2C3" or
	 * "RC". "ABCD1" passes because it has four letters.
	 */
	private static final Pattern CELL = Pattern.compile("[A-Za-z]{1,3}[0-9]+|[Rr][0-9]*[Cc][0-9]*");

	public DefineNameAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		// The range is cloned so that moving the selection while the dialog is open does not
		// change the range being named.
		final CellRange range = sheet.getSelection().getActiveRange().clone();
		final EditText field = new EditText(activity);
		field.setSingleLine(true);
		new AlertDialog.Builder(activity).setView(field).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = field.getText().toString().trim();
						// When the name is rejected, a toast shows it back to the user and the
						// name table stays as it was.
						if (!isValidName(name)) {
							activity.showToast(name);
							return;
						}
						define(activity, sheet, name, range);
					}
				}).show();
	}

	static boolean isValidName(String name) {
		return NAME.matcher(name).matches() && !CELL.matcher(name).matches();
	}

	/** The formula a name of a range stands for, e.g. 'Sheet 1'!$A$1:$B$3. */
	static String reference(CalcSheet sheet, CellRange range) {
		String ref = "$" + CellRefParser.columnName(range.getFirstCol()) + "$" + (range.getFirstRow() + 1);
		if (!range.isSingleCell()) {
			ref += ":$" + CellRefParser.columnName(range.getLastCol()) + "$" + (range.getLastRow() + 1);
		}
		// Single quotes inside the sheet name are doubled, so a sheet named Bob's gives
		// 'Bob''s'!$A$1.
		return "'" + sheet.getName().replace("'", "''") + "'!" + ref;
	}

	static void define(final CalcEditorActivity activity, CalcSheet sheet, String name, CellRange range) {
		final NameTable names = sheet.getBook().getNames();
		// Scope -1 means a book-wide name, both for this lookup and for the new record.
		final DefinedNameRecord old = sheet.getBook().findName(name, -1);
		final DefinedNameRecord record = new DefinedNameRecord(name, -1, null);
		record.formula = reference(sheet, range);
		try {
			record.value = sheet.getBook().getFormulaHelper().getEvaluator().parseReference(-1, record.formula);
		} catch (FormulaException e) {
			return;
		}
		final Workbook book = sheet.getBook();
		// The old record is removed first so the table never holds two entries with one name.
		if (old != null) {
			names.remove(old);
		}
		names.add(record);
		book.contentChanged();
		// Every branch of undo and redo ends with contentChanged, so the book reacts to the
		// restored names just as it did to the first change.
		SheetEdits.addEdit(activity, SheetEdits.edit("Define Name", new Runnable() {
			public void run() {
				names.remove(record);
				if (old != null) {
					names.add(old);
				}
				book.contentChanged();
			}
		}, new Runnable() {
			public void run() {
				if (old != null) {
					names.remove(old);
				}
				names.add(record);
				book.contentChanged();
			}
		}));
	}
}
