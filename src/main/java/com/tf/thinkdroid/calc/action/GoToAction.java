/*
 * Reads a cell reference from a single-line text field in an alert and, on OK, moves the active
 * cell of the active sheet there. parse turns the text into a zero-based single-cell range. goTo
 * then updates the selection, fires a selection change to the viewer and asks the book view to
 * show the cell.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Goes to a cell the user names ("B12"): it becomes the active cell and is scrolled into view.
 */
public class GoToAction extends CalcControlledDialog {

	/**
	 * Accepts an optional dollar sign before each part, then one to three column letters and one
	 * to seven row digits. parse trims and upper-cases the input first, so " $b$12 " matches.
	 */
	private static final Pattern REFERENCE = Pattern.compile("\\$?([A-Z]{1,3})\\$?([0-9]{1,7})");

	public GoToAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcViewerActivity viewer = getViewer();
		final EditText field = new EditText(viewer);
		field.setSingleLine(true);
		new AlertDialog.Builder(viewer).setTitle(R.string.calc_edit_go_to_label).setView(field)
				.setNegativeButton(R.string.calc_cancel, null)
				.setPositiveButton(R.string.calc_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goTo(viewer, field.getText().toString());
					}
				}).show();
	}

	/** Makes the named cell active on the active sheet; false when the name is no cell. */
	static boolean goTo(CalcViewerActivity viewer, String reference) {
		CellRange cell = parse(reference);
		CalcSheet sheet = viewer.getBook() == null ? null : viewer.getBook().getActiveSheet();
		if (cell == null || sheet == null) {
			return false;
		}
		sheet.getSelection().setActiveCell(cell.getFirstRow(), cell.getFirstCol());
		viewer.propertyChange(CVMutableEvent.obtain(sheet, "selction", null, sheet.getSelection()));
		if (viewer.getBookView() != null) {
			viewer.getBookView().showCell(cell.getFirstRow(), cell.getFirstCol());
		}
		return true;
	}

	/** The cell of an A1 reference; null when it is none. */
	static CellRange parse(String reference) {
		Matcher m = REFERENCE.matcher(reference.trim().toUpperCase(Locale.ROOT));
		if (!m.matches()) {
			return null;
		}
		int col = 0;
		for (char c : m.group(1).toCharArray()) {
			// Letters are read as base 26 with A as 1: "B" gives 2, and "AA" gives 1*26+1 = 27,
			// which becomes column index 26 below.
			col = col * 26 + (c - 'A' + 1);
		}
		int row = Integer.parseInt(m.group(2));
		// The pattern lets "0" through, but it names no row.
		if (row < 1) {
			return null;
		}
		return new CellRange(row - 1, col - 1, row - 1, col - 1);
	}
}
