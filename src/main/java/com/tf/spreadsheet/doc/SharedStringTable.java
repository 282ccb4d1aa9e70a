package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared strings of a book: cells of a file name their text by index here.
 */
public class SharedStringTable {

	private final List<String> strings = new ArrayList<String>();
	private Object source;

	/** Starts filling the table from a reader (the table is emptied). */
	public void attach(Object source) {
		this.source = source;
		strings.clear();
	}

	/** Called when the reader is done with the table. */
	public void finish() {
		source = null;
	}

	public int add(String s) {
		strings.add(s);
		return strings.size() - 1;
	}

	/** Returns the index of the text, adding it when it is new. */
	public int indexOf(String s) {
		int i = strings.indexOf(s);
		return i >= 0 ? i : add(s);
	}

	public String get(int index) {
		return index >= 0 && index < strings.size() ? strings.get(index) : null;
	}

	public int size() {
		return strings.size();
	}
}
