/*
 * Builds a dialog holding an operator spinner and two text fields, over a copy of the active
 * range. On OK, it makes a ConditionalRule on the cell value and passes it to addRule. addRule
 * styles the rule, adds it to the sheet's rules and records an edit that removes or re-adds that
 * same rule object. The first add, undo and redo each end by firing a sheet change.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ArrayAdapter;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Adds a conditional format to the active range of the selection: the cells whose value meets
 * a comparison the user picks (between, equal, greater than... one or two values) are shown in
 * bold red on a light red fill. One undoable step.
 */
public final class ConditionalFormatAction extends CalcEditorAction {

	/**
	 * String resource id of the dialog's title, read through SheetEdits.text.
	 */
	private final int titleID;

	public ConditionalFormatAction(TFActivity activity, int actionID, int titleID) {
		super(activity, actionID);
		this.titleID = titleID;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		// Cloned, so the rule keeps the range that was active when the dialog opened, even if the
		// selection changes before OK.
		final CellRange range = sheet.getSelection().getActiveRange().clone();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final Spinner operator = new Spinner(activity);
		operator.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,
				ConditionalRule.OPERATORS));
		operator.setSelection(4);
		final EditText value1 = new EditText(activity);
		final EditText value2 = new EditText(activity);
		value1.setSingleLine(true);
		value2.setSingleLine(true);
		layout.addView(operator);
		layout.addView(value1);
		layout.addView(value2);
		new AlertDialog.Builder(activity).setTitle(SheetEdits.text(activity, titleID)).setView(layout)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String op = ConditionalRule.OPERATORS[operator.getSelectedItemPosition()];
						String f1 = value1.getText().toString().trim();
						String f2 = value2.getText().toString().trim();
						// A blank first value, even all spaces since it is trimmed, adds nothing
						// and the dialog simply closes.
						if (f1.length() > 0) {
							// The second value is kept only for operators whose name ends in
							// "etween" and only when it was typed; otherwise it is null, so for
							// other operators any text in the second field is ignored.
							addRule(activity, sheet, new ConditionalRule(range, ConditionalRule.CELL_VALUE, op, f1,
									op.endsWith("etween") && f2.length() > 0 ? f2 : null));
						}
					}
				}).show();
	}

	static void addRule(final CalcEditorActivity activity, final CalcSheet sheet, final ConditionalRule rule) {
		rule.fontColor = 0x9C0006;
		rule.fillColor = 0xFFC7CE;
		rule.bold = true;
		// The rule is added before the edit is recorded, so redo re-adds this same object and undo
		// removes it.
		sheet.getConditionalRules().add(rule);
		SheetEdits.addEdit(activity, SheetEdits.edit("Conditional Format", new Runnable() {
			public void run() {
				sheet.getConditionalRules().remove(rule);
				SheetEdits.fireChanged(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				sheet.getConditionalRules().add(rule);
				SheetEdits.fireChanged(activity, sheet);
			}
		}));
		SheetEdits.fireChanged(activity, sheet);
	}
}
