package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.CalcDocument;

/**
 * A cell of a worksheet: its constant value (Double, String, Boolean, an error value) or its
 * formula, the formula's last computed value, and its format index.
 */
public class Cell implements SsCellValue, Cloneable {

	protected final int row;
	protected final int col;

	/** The constant value, or the cached result of the formula. */
	protected Object value;

	/** The formula text without the leading '=', or null. */
	protected String formula;

	/** The parsed formula. */
	protected Object parsedFormula;

	/** The calculation generation the cached value belongs to (formula cells only). */
	int calcGeneration = -1;

	/** true while the formula is being computed (to find circular references). */
	boolean computing;

	/** The cells the formula reads: {sheet, first row, first column, last row, last column}. */
	int[][] references;

	/** true when the formula may read any cell (names, volatile functions). */
	boolean readsAnyCell;

	/** The cells of an array formula whose top-left cell this is, or null. */
	CellRange arrayRange;

	/** The results of the array formula (on its top-left cell), or null. */
	Object[][] arrayValues;

	/** The top-left cell of the array formula this cell is a part of, or null. */
	Cell arrayMaster;

	/** The index of the cell's format in the book's format list. */
	protected int formatIndex;

	/** The sheet that holds the cell. */
	Worksheet sheet;

	/** Whether this is a copy (see {@link #clone()}): it gives its own value, not its sheet's. */
	boolean copy;

	public Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	/** Whether the cell lies in a merged range of its sheet. */
	public boolean isMerged() {
		if (sheet == null) {
			return false;
		}
		for (CellRange range : sheet.getMergedRegions()) {
			if (range.contains(row, col)) {
				return true;
			}
		}
		return false;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public boolean isFormula() {
		return formula != null;
	}

	/** The cells of the array formula whose top-left cell this is, or null. */
	public CellRange getArrayRange() {
		return arrayRange;
	}

	/** Whether the cell is a part of an array formula (other than its top-left cell). */
	public boolean isArrayMember() {
		return arrayMaster != null;
	}

	/** Whether the formula is computed on every calculation (it may read any cell). */
	public boolean isAlwaysCalculated() {
		return readsAnyCell;
	}

	public String getFormula() {
		return formula;
	}

	/** Returns the stored value: the constant, or the formula's cached result. */
	public Object getValue() {
		return value;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	public void setFormatIndex(int formatIndex) {
		this.formatIndex = formatIndex;
	}

	@Override
	public boolean hasTextFormat() {
		return "@".equals(sheet.book.numberFormats.getFormat(sheet.getCellFormat(row, col).formatIndex).formatCode);
	}

	@Override
	public String getFormattedText(CalcDocument document, boolean computed) {
		if (!computed && formula != null) {
			return value == null ? "" : String.valueOf(value);
		}
		return sheet.getCellText(row, col);
	}

	@Override
	public String getText(CalcDocument document) {
		Object v = currentValue();
		if (v == null) {
			return "";
		}
		if (v instanceof Double) {
			return com.tf.spreadsheet.doc.util.TextUtil.toGeneralText(((Double) v).doubleValue());
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? "TRUE" : "FALSE";
		}
		return v.toString();
	}

	@Override
	public Object getValue(CalcDocument document) {
		return currentValue();
	}
	/**
	 * The text the formula bar shows to edit the cell: its formula with '=', else its value as
	 * the user would type it (an apostrophe before a text kept as text).
	 */
	public String getEditText(CalcDocument document) {
		if (formula != null) {
			return "=" + formula;
		}
		if (arrayMaster != null && arrayMaster.formula != null) {
			return "=" + arrayMaster.formula;
		}
		String text = getText(document);
		if (sheet != null && isText() && sheet.getCellFormat(row, col).isQuotePrefix()) {
			return "'" + text;
		}
		if (sheet != null && isNumber()) {
			// dates, times and percents are typed as they are shown
			com.tf.spreadsheet.doc.format.FormatTable formats = sheet.book.numberFormats;
			int category = formats.getCategory(formats.getFormat(sheet.getCellFormat(row, col).formatIndex).formatCode);
			if (category == com.tf.spreadsheet.doc.format.NumberFormatter.DATE
					|| category == com.tf.spreadsheet.doc.format.NumberFormatter.TIME
					|| category == com.tf.spreadsheet.doc.format.NumberFormatter.PERCENT) {
				return sheet.getCellText(row, col);
			}
		}
		return text;
	}

	/** The value as read: a formula's result computed when out of date. */
	private Object currentValue() {
		return sheet == null || copy ? value : sheet.getCellValue(row, col);
	}

	@Override
	public boolean isBlank() {
		return formula == null && arrayMaster == null && value == null;
	}

	@Override
	public boolean isNumber() {
		return currentValue() instanceof Double;
	}

	@Override
	public boolean isText() {
		Object v = currentValue();
		return v instanceof String || v instanceof RichString;
	}

	@Override
	public boolean isBoolean() {
		return currentValue() instanceof Boolean;
	}

	@Override
	public boolean isError() {
		return currentValue() instanceof com.tf.spreadsheet.doc.formula.ErrorValue;
	}

	@Override
	public double getNumberValue() {
		Object v = currentValue();
		return v instanceof Double ? ((Double) v).doubleValue() : 0;
	}

	@Override
	public String getStringValue() {
		Object v = currentValue();
		if (v instanceof RichString) {
			return ((RichString) v).text;
		}
		return v instanceof String ? (String) v : null;
	}

	@Override
	public boolean getBooleanValue() {
		return Boolean.TRUE.equals(currentValue());
	}

	/**
	 * A copy of the cell as it stands (value, formula, format), to be put back with
	 * {@link Worksheet#setCell}: it gives the value it had (a formula's last result) while its
	 * sheet's cell changes; put back, its formula is computed again when read.
	 */
	@Override
	public Cell clone() {
		try {
			if (sheet != null && !copy && (formula != null || arrayMaster != null)) {
				// the copy keeps the formula's result as it is now
				sheet.getCellValue(row, col);
			}
			Cell copy = (Cell) super.clone();
			copy.copy = true;
			copy.calcGeneration = -1;
			copy.computing = false;
			if (arrayRange != null) {
				copy.arrayRange = new CellRange(arrayRange);
			}
			copy.arrayValues = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
