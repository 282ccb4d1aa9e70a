/*
 * Builds a read-only summary of the active cell of the active sheet and shows it in an alert. The
 * summary holds the cell reference and its shown text. When the cell has a format, it also holds
 * the font name and size and the number format index. Nothing is written back to the sheet, and
 * the dialog's only button just closes it.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.view.ColHeaderView;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Shows the format of the active cell: its reference, shown text, font and number format id (the
 * viewer does not change it).
 */
public class FormatCellAction extends CalcControlledDialog {

	public FormatCellAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		// With no open book or no active sheet there is no cell to describe, so nothing is shown.
		CalcSheet sheet = viewer.getBook() == null ? null : viewer.getBook().getActiveSheet();
		if (sheet == null) {
			return;
		}
		int row = sheet.getSelection().getActiveRow();
		int col = sheet.getSelection().getActiveColumn();
		CellFormat format = sheet.getCellFormat(row, col);
		StringBuilder text = new StringBuilder();
		// Rows are zero-based inside the sheet, so row 11 is displayed as 12.
		text.append(ColHeaderView.columnName(col)).append(row + 1).append('\n');
		String shown = sheet.getCellText(row, col);
		text.append(shown == null ? "" : shown).append('\n');
		if (format != null) {
			CellFont font = sheet.getWorkbook().fontTable.get(format.fontIndex);
			if (font != null) {
				text.append(font.getName()).append(' ').append(font.size).append('\n');
			}
			text.append('#').append(format.formatIndex);
		}
		new AlertDialog.Builder(viewer).setTitle(R.string.calc_format_cell).setMessage(text)
				.setPositiveButton(R.string.calc_ok, null).show();
	}
}
