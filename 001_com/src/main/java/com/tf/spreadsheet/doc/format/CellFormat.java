package com.tf.spreadsheet.doc.format;

/**
 * A cell format (xf): the number format id and the font index, with the alignment.
 */
public class CellFormat implements Cloneable {

	/** The id of the number format (see {@link FormatTable}). */
	public int formatIndex;
	/** The index of the font in the book's font table. */
	public int fontIndex;
	public byte horizontalAlignment;
	public byte verticalAlignment;
	public boolean wrapText;

	public CellFormat() {
	}

	public CellFormat(int formatIndex, int fontIndex) {
		this.formatIndex = formatIndex;
		this.fontIndex = fontIndex;
	}

	@Override
	public CellFormat clone() {
		try {
			return (CellFormat) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CellFormat)) {
			return false;
		}
		CellFormat f = (CellFormat) o;
		return f.formatIndex == formatIndex && f.fontIndex == fontIndex
				&& f.horizontalAlignment == horizontalAlignment && f.verticalAlignment == verticalAlignment
				&& f.wrapText == wrapText;
	}

	@Override
	public int hashCode() {
		return formatIndex * 31 + fontIndex;
	}
}
