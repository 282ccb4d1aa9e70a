package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calc.view.data.ColumnData;

/**
 * What a page picture draws: a render context of a pane's sheet, laid out by a viewport, whose
 * rows are rowRange's count from the first row and whose columns end at columnRange's ColumnData.
 */
public class SheetLayout extends RenderContext {

	public ShapeRectCalculator.Block rowRange;
	public ShapeRectCalculator.Block columnRange;

	public void setSheetView(SheetView pane) {
		setSheet(pane.getBookView().getActiveSheet());
	}

	public void setViewport(SheetViewport viewport) {
		setCalculator(viewport);
	}

	/** Takes the last row and column from the blocks. */
	void resolve() {
		if (rowRange != null) {
			lastRow = firstRow + rowRange.count - 1;
		}
		if (columnRange != null && columnRange.getData() instanceof ColumnData) {
			lastColumn = ((ColumnData) columnRange.getData()).end;
		}
	}
}
