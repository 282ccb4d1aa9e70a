package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calc.view.data.ColumnData;
import com.tf.thinkdroid.calc.view.data.RowData;

/**
 * What an exported page draws: a render context whose rows and columns are given as blocks
 * (rowInfo ending before its RowData's end, columnInfo at its ColumnData's end) from startColumn,
 * with the printed options (bit 1 grid lines, bit 2 headings).
 */
public class DrawingInfo extends RenderContext {

	public Object viewContext;
	public int options;
	public ShapeRectCalculator.Block rowInfo;
	public ShapeRectCalculator.Block columnInfo;
	public int startColumn;

	public void setViewContext(Object context) {
		viewContext = context;
	}

	public void setStartRow(int row) {
		setFirstRow(row);
	}

	/** Takes the first column and the last row and column from the blocks. */
	void resolve() {
		firstColumn = startColumn;
		if (rowInfo != null && rowInfo.getData() instanceof RowData) {
			lastRow = ((RowData) rowInfo.getData()).end - 1;
		}
		if (columnInfo != null && columnInfo.getData() instanceof ColumnData) {
			lastColumn = ((ColumnData) columnInfo.getData()).end;
		}
	}
}
