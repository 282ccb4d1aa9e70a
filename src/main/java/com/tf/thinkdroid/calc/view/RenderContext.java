package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CalcSheet;

/**
 * What a renderer draws: the sheet, its layout, the rows and columns (first to last) and how many
 * pixels the first row and column start above and left of the canvas' origin (0 or negative for
 * one cut by the edge), and the index of the active sheet tab (-1 for none).
 */
public class RenderContext {

	public CalcSheet sheet;
	public ShapeRectCalculator calculator;
	public int activeIndex = -1;
	public int firstRow;
	public int lastRow;
	public int firstColumn;
	public int lastColumn;
	public int rowOffset;
	public int columnOffset;
	/** The colour the cells are drawn on (ARGB); 0 to leave the canvas as it is. */
	public int backgroundColor;

	public void setSheet(CalcSheet sheet) {
		this.sheet = sheet;
	}

	public void setCalculator(ShapeRectCalculator calculator) {
		this.calculator = calculator;
	}

	public void setRectCalculator(ShapeRectCalculator calculator) {
		this.calculator = calculator;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setActiveIndex(int index) {
		activeIndex = index;
	}

	public void setFirstRow(int row) {
		firstRow = row;
	}

	public void setRowOffset(int offset) {
		rowOffset = offset;
	}

	public void setColumnOffset(int offset) {
		columnOffset = offset;
	}
}
