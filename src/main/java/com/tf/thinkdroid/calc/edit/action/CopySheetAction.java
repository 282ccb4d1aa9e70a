package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sheet tab menu's Copy sheet: a copy of the active sheet (its cells, merged cells, row
 * heights, column widths and hidden rows) goes in after it and becomes active, named as
 * CalcWorkbook.copySheet names a copy: "Data" gives "Data (2)", "Data (3)" gives "Data (4)", the
 * first such name no sheet has, cut to 31 characters.
 */
public final class CopySheetAction extends CalcSheetAction {

	public CopySheetAction(TFActivity activity, int actionID, int titleID) {
		super(activity, actionID, titleID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcDocument book = activity.getEditorBookView().getDocument();
		int index = book.getActiveSheetIndex();
		CalcSheet from = book.getSheet(index);
		CalcSheet copy = book.insertSheetAt(index + 1);
		copy.setName(copyName(book, from.getName()));
		for (Iterator<Cell> cells = from.cellIterator(); cells.hasNext();) {
			Cell cell = cells.next();
			copy.setCell(cell.getRow(), cell.getCol(), cell);
			try {
				if (cell.getFormula() != null && !cell.isArrayMember()) {
					// read again on the copy, so its own references name the copy
					copy.setFormula(cell.getRow(), cell.getCol(), cell.getFormula());
				}
			} catch (FormulaException e) {
				// it was read on the sheet copied: the copy keeps its cell as it is
			}
		}
		for (CellRange merged : from.getMergedRegions()) {
			copy.addMergedRegion(merged.copy());
		}
		copy.getRowHeights().putAll(from.getRowHeights());
		copy.getColumnWidths().putAll(from.getColumnWidths());
		for (Integer row : from.getHiddenRows()) {
			copy.setRowHidden(row.intValue(), true);
		}
		book.changeActiveSheet(from, index + 1);
		runSaveCallback(context);
		firePropertyChange(book, "sheetListModified", null, null);
	}

	static String copyName(CalcDocument book, String name) {
		Matcher numbered = Pattern.compile("(.*) \\((\\d+)\\)").matcher(name);
		String base = numbered.matches() ? numbered.group(1) : name;
		int number = numbered.matches() ? Integer.parseInt(numbered.group(2)) + 1 : 2;
		String copy;
		do {
			String postfix = " (" + number++ + ")";
			copy = base.substring(0, Math.min(base.length(), 31 - postfix.length())) + postfix;
		} while (book.getBook().getSheetIndex(copy) >= 0);
		return copy;
	}
}
