package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.tf.spreadsheet.doc.formula.FunctionTable;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the functions the formulas know, by name; the one picked is written into the cell
 * being edited (a new formula "=NAME(" when the cell editor is empty).
 */
public final class FunctionListAction extends CalcEditorAction {

	/** The highest function number of the function table. */
	private static final int LAST_FUNCTION = 400;

	public FunctionListAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		showList(getEditorActivity());
	}

	/** Shows the list of functions; the one picked goes into the cell editor. */
	static void showList(final CalcEditorActivity activity) {
		final String[] names = functionNames();
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				insertFunction(activity, names[which]);
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** The names of the functions, in alphabetical order. */
	static String[] functionNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i <= LAST_FUNCTION; i++) {
			FunctionTable.Entry e = FunctionTable.byIndex(i);
			if (e != null) {
				names.add(e.name);
			}
		}
		Collections.sort(names);
		return names.toArray(new String[names.size()]);
	}

	/** Writes "NAME(" into the cell editor at its cursor, starting a formula when it is empty. */
	static void insertFunction(CalcEditorActivity activity, String name) {
		activity.beginCellEdit();
		EditText field = activity.getFormulaEditText();
		Editable text = field.getText();
		String call = name + "(";
		if (text.length() == 0) {
			text.append('=').append(call);
			field.setSelection(text.length());
			return;
		}
		int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
		int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
		text.replace(start, Math.max(start, end), call);
		field.setSelection(start + call.length());
	}
}
