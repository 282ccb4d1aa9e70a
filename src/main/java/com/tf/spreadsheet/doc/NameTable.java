package com.tf.spreadsheet.doc;

import java.util.ArrayList;

/**
 * The defined names of a book.
 */
public class NameTable extends ArrayList<DefinedNameRecord> {

	private static final long serialVersionUID = 1L;

	/** Works out again what each name stands for (after the sheets it names are loaded). */
	public void recalculate() {
		for (DefinedNameRecord r : this) {
			r.resolve();
		}
	}
}
