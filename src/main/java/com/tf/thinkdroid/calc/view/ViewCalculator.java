package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.view.data.ColumnData;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calc.view.data.RowData;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calcchart.view.data.HorizontalPosition;
import com.tf.thinkdroid.calcchart.view.data.ScrollPosition;
import com.tf.thinkdroid.calcchart.view.data.VerticalPosition;

/**
 * A layout of a sheet drawn apart from the book view (a thumbnail, a page image): scrolled to an
 * origin cell ({@link #setOrigin}), it finds the rows and columns an extent of pixels covers.
 */
public class ViewCalculator extends ShapeRectCalculator {

	public ViewCalculator(BookView bookView, CalcSheet sheet, float zoom) {
		super(null, sheet, zoom);
	}

	/** The rows from the first one's to end (not included), which they end at (RowData). */
	Block rowsTo(int end, ScrollPosition first) {
		Block rows = new Block();
		rows.items = new Object[Math.max(0, end - first.index)];
		for (int row = first.index; row < end; row++) {
			rows.items[row - first.index] = new RowInfo(row, getRowY(row), getRowHeight(row, false));
		}
		rows.count = rows.items.length;
		rows.data = new RowData(end);
		return rows;
	}

	/** The columns from the first one's that start within width pixels, and the last of them (ColumnData). */
	Block columnsWithin(int width, ScrollPosition first) {
		java.util.List<Object> list = new java.util.ArrayList<Object>();
		for (int col = first.index, x = 0; x < width && col <= sheet.getMaxColumn(); x += getColumnWidth(col, false), col++) {
			list.add(new ColumnInfo(col, getColumnX(col), getColumnWidth(col, false)));
		}
		Block columns = new Block();
		columns.items = list.toArray();
		columns.count = columns.items.length;
		columns.data = new ColumnData(first.index + Math.max(0, columns.count - 1));
		return columns;
	}

	/**
	 * Tells the first row in view (and how far into it the origin is) and returns the row at the
	 * extent below the origin.
	 */
	public int locate(int quadrant, int extent, VerticalPosition first) {
		first.index = findRowAt(scrollY[1]);
		first.offset = getRowTop(first.index, false) - scrollY[1];
		return findRowAt(scrollY[1] + extent);
	}

	/** The same for columns. */
	public int locate(int quadrant, int extent, HorizontalPosition first) {
		first.index = findColumnAt(scrollX[1]);
		first.offset = getColumnLeft(first.index, false) - scrollX[1];
		return findColumnAt(scrollX[1] + extent);
	}
}
