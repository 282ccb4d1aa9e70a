package com.tf.cvcalc.doc;

/**
 * Where a page's cells go on the paper: the cells from startRow, startCol to the end, at the
 * print scale, in pixels of the display's density; origin is the top left of the cells on the
 * paper (the margins).
 */
public class PrintLayout {

	private final CalcSheet sheet;
	public int startRow;
	public int startCol;
	private int endRow;
	private int endCol;
	private float scale = 1f;
	public int originX;
	public int originY;
	/** The size of the cells on the paper. */
	public int width;
	public int height;

	public PrintLayout(CalcSheet sheet) {
		this.sheet = sheet;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setEnd(int lastRow, int lastCol) {
		endRow = lastRow;
		endCol = lastCol;
	}

	/** Works the origin and the size out again. */
	public void update() {
		PageSetup setup = sheet.getPageSetup();
		originX = setup.getLeftInset();
		originY = setup.getTopInset();
		width = sheet.getColumnsWidth(startCol, endCol + 1, scale);
		height = sheet.getRowsHeight(startRow, endRow + 1, scale);
	}

	/** Back to the whole sheet from A1 at 100%. */
	public void reset() {
		startRow = 0;
		startCol = 0;
		scale = 1f;
		setEnd(sheet.getLastRow(), sheet.getLastColumn());
	}
}
