package com.tf.cvcalc.doc;

/**
 * Where an exported page's cells go: the cells from startRow, startColumn to the last cell at the
 * export scale, the offset of their top left on the page (the margins) and the sizes of the cells
 * and of the page, in pixels of the display's density.
 */
public class SheetViewManager {

	private final CalcSheet sheet;
	public int startRow;
	public int startColumn;
	private int lastRow;
	private int lastColumn;
	private float scale = 1f;
	public int offsetX;
	public int offsetY;
	public int contentWidth;
	public int contentHeight;
	public int pageWidth;
	public int pageHeight;

	public SheetViewManager(CalcSheet sheet) {
		this.sheet = sheet;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setLastCell(int row, int column) {
		lastRow = row;
		lastColumn = column;
	}

	/** Works the offset and the sizes out again. */
	public void update() {
		PageSetup setup = sheet.getPageSetup();
		offsetX = setup.getLeftInset();
		offsetY = setup.getTopInset();
		contentWidth = sheet.getColumnsWidth(startColumn, lastColumn + 1, scale);
		contentHeight = sheet.getRowsHeight(startRow, lastRow + 1, scale);
		pageWidth = setup.getPaperSize().width;
		pageHeight = setup.getPaperSize().height;
	}
}
