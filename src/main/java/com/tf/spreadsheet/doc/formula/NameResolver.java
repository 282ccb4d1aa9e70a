package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;

import java.nio.charset.StandardCharsets;

/**
 * Resolves the reference data of names and references to the value they stand for.
 */
public class NameResolver {

	private final Workbook book;

	public NameResolver(Workbook book) {
		this.book = book;
	}

	/**
	 * Resolves reference data: 4 bytes are a cell (row, column as little-endian shorts), 8 bytes
	 * an area (first row, last row, first column, last column); other data is a name in UTF-8,
	 * looked up from sheet nRef.
	 *
	 * @return the range or the name's value, or null when nothing matches
	 */
	public Object resolve(byte[] refData, int nRef) {
		if (refData == null) {
			return null;
		}
		if (refData.length == 4) {
			int row = u16(refData, 0);
			int col = u16(refData, 2) & 0x3fff;
			return new CellRange(row, col, row, col);
		}
		if (refData.length == 8) {
			return new CellRange(u16(refData, 0), u16(refData, 4) & 0x3fff, u16(refData, 2),
					u16(refData, 6) & 0x3fff);
		}
		DefinedNameRecord name = book.findName(new String(refData, StandardCharsets.UTF_8), nRef);
		return name == null ? null : name.value;
	}

	private static int u16(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}
}
