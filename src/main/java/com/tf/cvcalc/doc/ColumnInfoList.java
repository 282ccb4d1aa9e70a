package com.tf.cvcalc.doc;

/**
 * The column widths of a sheet as printing and export read them, in pixels at 100% (96 to the
 * inch).
 */
public class ColumnInfoList {

	private final CalcSheet sheet;

	public ColumnInfoList(CalcSheet sheet) {
		this.sheet = sheet;
	}

	/** The column's width in pixels (a width of w characters takes w * 7 + 5 pixels). */
	public int getColumnWidth(int col) {
		return sheet.isColumnHidden(col) ? 0 : (int) Math.round(sheet.getColumnWidth(col) * 7 + 5);
	}

	public short getWidth(int col) {
		return (short) getColumnWidth(col);
	}
}
