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
	public String tooltip;
	/** Whether the link goes outside the book (to its address). */
	public boolean external;

	public Hyperlink(CellRange range, String address, String location) {
		this.range = range;
		this.address = address;
		this.location = location;
		this.external = address != null;
	}

	/**
	 * The address when it is a URL (with a scheme such as http: or mailto:) or an absolute path
	 * (C:\\...), else null.
	 */
	public String getUrl() {
		return address != null && (address.matches("[A-Za-z][A-Za-z0-9+.-]+:.*") || address.indexOf(":\\") >= 0)
				? address : null;
	}

	/** The address when it names a file by a relative path, else null. */
	public String getFile() {
		return address != null && getUrl() == null ? address : null;
	}

	public String getLocation() {
		return location;
	}

	public boolean hasLocation() {
		return location != null && location.length() > 0;
	}

	public String getDisplay() {
		return display;
	}
}
