package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Worksheet;

/**
 * The chart of a chart sheet (or of a chart object on a sheet).
 */
public class ChartDoc {

	private final Worksheet sheet;

	public ChartDoc(Worksheet sheet) {
		this.sheet = sheet;
	}

	public Worksheet getSheet() {
		return sheet;
	}
}
