package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A hyperlink of cells: an address outside the book and/or a location in it.
 */
public class Hyperlink {

	public final CellRange range;
	public String address;
	public String location;
	public String display;

	public Hyperlink(CellRange range, String address, String location) {
		this.range = range;
		this.address = address;
		this.location = location;
	}
}
