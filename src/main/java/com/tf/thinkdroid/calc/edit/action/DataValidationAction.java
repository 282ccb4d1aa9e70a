package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the data of the active range of the selection against the bounds the user gives (a
 * lowest and a highest number, either may stay empty): the cells that hold no number or one out
 * of the bounds are counted and the first of them becomes the active cell.
 */
public final class DataValidationAction extends CalcEditorAction {

	private final int titleID;

	public DataValidationAction(TFActivity activity, int actionID, int titleID) {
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
		final CellRange range = sheet.getSelection().getActiveRange().clone();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText low = new EditText(activity);
		final EditText high = new EditText(activity);
		low.setSingleLine(true);
		high.setSingleLine(true);
		low.setHint("min");
		high.setHint("max");
		layout.addView(low);
		layout.addView(high);
		new AlertDialog.Builder(activity).setTitle(SheetEdits.text(activity, titleID)).setView(layout)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						List<int[]> invalid = findInvalid(sheet, range, SheetEdits.number(low.getText().toString()),
								SheetEdits.number(high.getText().toString()));
						if (!invalid.isEmpty()) {
							sheet.getSelection().setActiveCell(invalid.get(0)[0], invalid.get(0)[1]);
							SheetEdits.fireChanged(activity, sheet);
						}
						activity.showToast(invalid.size() + " / " + range.getRowCount() * range.getColCount());
					}
				}).show();
	}

	/** The cells of a range that hold something other than a number within the bounds (null: none). */
	static List<int[]> findInvalid(CalcSheet sheet, CellRange range, Double low, Double high) {
		List<int[]> invalid = new ArrayList<int[]>();
		for (Cell c : SheetEdits.cellsIn(sheet, SheetEdits.clip(sheet, range))) {
			Object value = sheet.getCellValue(c.getRow(), c.getCol());
			if (value == null) {
				continue;
			}
			boolean ok = value instanceof Number;
			if (ok) {
				double d = ((Number) value).doubleValue();
				ok = (low == null || d >= low.doubleValue()) && (high == null || d <= high.doubleValue());
			}
			if (!ok) {
				invalid.add(new int[] { c.getRow(), c.getCol() });
			}
		}
		return invalid;
	}
}
