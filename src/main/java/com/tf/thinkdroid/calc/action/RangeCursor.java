package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.PageBreaks;
import com.tf.cvcalc.doc.PageSetup;

/**
 * Finds how many rows and columns from startRow, startColumn fit on one exported page at the
 * export's scale of the sheet, as the print's {@link SheetPager} does: nextRow and nextColumn are
 * the first ones of the next page (each page keeps at least one), a manual break ends a page.
 */
public final class RangeCursor {

	private final ExportTask owner;
	private final int index;
	int startRow;
	int startColumn;
	int nextRow;
	int nextColumn;

	public RangeCursor(ExportTask owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public void setRow(int row, CalcSheet sheet) {
		startRow = row;
		sheet.getViewManager().startRow = row;
	}

	public void setColumn(int column, CalcSheet sheet) {
		startColumn = column;
		sheet.getViewManager().startColumn = column;
	}

	public void computePage(CalcSheet sheet) {
		PageSetup setup = sheet.getPageSetup();
		float[] factors = setup.getScaleFactors();
		double scale = owner.scales[index];
		double height = 0;
		nextRow = startRow;
		while (nextRow <= sheet.getMaxRow()) {
			height += sheet.getRowHeight(nextRow) * scale * factors[1];
			if (height > setup.getPrintableHeight() && nextRow > startRow) {
				break;
			}
			nextRow++;
			if (PageBreaks.hasBreak(sheet, nextRow, true)) {
				break;
			}
		}
		double width = 0;
		nextColumn = startColumn;
		while (nextColumn <= sheet.getMaxColumn()) {
			width += sheet.getColumnInfo().getColumnWidth(nextColumn) * scale * factors[0];
			if (width > setup.getPrintableWidth() && nextColumn > startColumn) {
				break;
			}
			nextColumn++;
			if (PageBreaks.hasBreak(sheet, nextColumn, false)) {
				break;
			}
		}
	}
}
