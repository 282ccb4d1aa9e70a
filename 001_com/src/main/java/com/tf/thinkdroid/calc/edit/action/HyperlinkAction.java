package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * Links the active cell to an address the user types (a web address, or a place of the
 * document as Sheet2!A1); an empty address takes the cell's link away. A cell without text
 * shows the address. One undoable step.
 */
public final class HyperlinkAction extends CalcEditorAction {

	public HyperlinkAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final int row = sheet.getSelection().getActiveRow();
		final int col = sheet.getSelection().getActiveColumn();
		final Hyperlink old = linkAt(sheet, row, col);
		final EditText field = new EditText(activity);
		field.setSingleLine(true);
		if (old != null) {
			field.setText(old.hasLocation() && old.address == null ? old.getLocation() : old.address);
		}
		new AlertDialog.Builder(activity).setView(field).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setLink(activity, sheet, row, col, old, field.getText().toString().trim());
					}
				}).show();
	}

	static Hyperlink linkAt(CalcSheet sheet, int row, int col) {
		List<Hyperlink> links = sheet.getHyperlinks();
		for (Hyperlink link : links) {
			if (link.range.contains(row, col)) {
				return link;
			}
		}
		return null;
	}

	static void setLink(final CalcEditorActivity activity, final CalcSheet sheet, final int row, final int col,
			final Hyperlink old, String address) {
		final Hyperlink link;
		if (address.length() == 0) {
			link = null;
		} else if (address.indexOf("://") > 0 || address.startsWith("mailto:")) {
			link = new Hyperlink(new CellRange(row, col, row, col), address, null);
		} else if (address.indexOf('!') > 0) {
			link = new Hyperlink(new CellRange(row, col, row, col), null, address);
		} else {
			link = new Hyperlink(new CellRange(row, col, row, col), "http://" + address, null);
		}
		final Object oldValue = sheet.getCellValue(row, col);
		final boolean fillText = link != null && oldValue == null
				&& (sheet.getCell(row, col) == null || !sheet.getCell(row, col).isFormula());
		final Runnable redo = new Runnable() {
			public void run() {
				if (old != null) {
					sheet.getHyperlinks().remove(old);
				}
				if (link != null) {
					sheet.addHyperlink(link);
					if (fillText) {
						sheet.setCellValue(row, col, link.address != null ? link.address : link.location);
					}
				}
				SheetEdits.fireChanged(activity, sheet);
			}
		};
		redo.run();
		SheetEdits.addEdit(activity, SheetEdits.edit("Hyperlink", new Runnable() {
			public void run() {
				if (link != null) {
					sheet.getHyperlinks().remove(link);
					if (fillText) {
						sheet.setCellValue(row, col, null);
					}
				}
				if (old != null) {
					sheet.addHyperlink(old);
				}
				SheetEdits.fireChanged(activity, sheet);
			}
		}, redo));
	}
}
