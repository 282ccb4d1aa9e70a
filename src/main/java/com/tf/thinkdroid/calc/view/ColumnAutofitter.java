package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Fits rows to their cells: a row of the default height whose cells hold text in a font larger
 * than the row takes the height of its largest font (a line is 1.3 times the font's size).
 */
public class ColumnAutofitter {

	private final CalcDocument book;

	/** Whether the last fitting changed a row's height. */
	public boolean changed;

	public ColumnAutofitter(CalcDocument book) {
		this.book = book;
	}

	public void autofit(CellRangeSet ranges) {
		CalcSheet sheet = book.getSheet(ranges.sheetIndex);
		if (sheet == null) {
			return;
		}
		for (int i = 0; i < ranges.size(); i++) {
			fit(sheet, ranges.getRange(i), false);
		}
	}

	/**
	 * Fits the rows of the active sheet's selection to their cells, as the user asks for it: rows
	 * with a height of their own get the height their cells need too (the default height at least).
	 */
	public void autoFit(CellSelection selection) {
		CalcSheet sheet = book.getActiveSheet();
		if (sheet == null) {
			return;
		}
		for (int i = 0; i < selection.getRangeCount(); i++) {
			fit(sheet, selection.getRangeAt(i), true);
		}
	}

	/**
	 * Fits the selected columns of the active sheet to their widest shown text: a column's width
	 * (in characters of the default 11 point font) becomes the length of its longest text, scaled by
	 * that cell's font size, plus one; columns without text keep their width.
	 */
	public void autoFitColumns(CellSelection selection) {
		CalcSheet sheet = book.getActiveSheet();
		if (sheet == null) {
			return;
		}
		for (int i = 0; i < selection.getRangeCount(); i++) {
			CellRange range = selection.getRangeAt(i);
			int lastRow = Math.min(range.getLastRow(), sheet.getLastRow());
			int lastCol = Math.min(range.getLastCol(), sheet.getLastColumn());
			for (int col = range.getFirstCol(); col <= lastCol; col++) {
				double needed = 0;
				for (int row = range.getFirstRow(); row <= lastRow; row++) {
					String text = sheet.getCellText(row, col);
					if (text == null || text.length() == 0) {
						continue;
					}
					CellFormat format = sheet.getCellFormat(row, col);
					CellFont font = format == null ? null : sheet.getWorkbook().fontTable.get(format.fontIndex);
					double scale = font != null && font.size > 0 ? font.size / 11.0 : 1;
					needed = Math.max(needed, text.length() * scale);
				}
				if (needed > 0 && sheet.getColumnWidth(col) != needed + 1) {
					sheet.setColumnWidth(col, needed + 1);
					changed = true;
				}
			}
		}
	}

	private void fit(CalcSheet sheet, CellRange range, boolean all) {
		int lastRow = Math.min(range.getLastRow(), sheet.getLastRow());
		int lastCol = Math.min(range.getLastCol(), sheet.getLastColumn());
		for (int row = range.getFirstRow(); row <= lastRow; row++) {
			if (!all && sheet.getRowHeights().containsKey(row)) {
				continue;
			}
			double needed = CalcSheet.DEFAULT_ROW_HEIGHT;
			for (int col = range.getFirstCol(); col <= lastCol; col++) {
				String text = sheet.getCellText(row, col);
				if (text == null || text.length() == 0) {
					continue;
				}
				CellFormat format = sheet.getCellFormat(row, col);
				CellFont font = format == null ? null : sheet.getWorkbook().fontTable.get(format.fontIndex);
				if (font != null) {
					needed = Math.max(needed, font.size * 1.3);
				}
			}
			if (needed > CalcSheet.DEFAULT_ROW_HEIGHT || (all && sheet.getRowHeights().containsKey(row))) {
				Double old = sheet.getRowHeights().get(row);
				if (old == null || old.doubleValue() != needed) {
					sheet.setRowHeight(row, needed);
					changed = true;
				}
			}
		}
	}
}
