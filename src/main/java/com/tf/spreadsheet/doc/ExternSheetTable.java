package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's external sheet table: formula references name sheets through its indexes.
 */
public class ExternSheetTable {

	private final List<ExternalRef> table = new ArrayList<ExternalRef>();

	public ExternalRef get(int index) {
		return table.get(index);
	}

	public List<ExternalRef> getTable() {
		return table;
	}

	public int size() {
		return table.size();
	}

	/** Returns the index of the entry for (supBook, first, last), adding it when missing. */
	public int findOrAdd(int supBookIndex, int firstSheet, int lastSheet) {
		for (int i = 0; i < table.size(); i++) {
			ExternalRef r = table.get(i);
			if (r.getSupBookIndex() == supBookIndex && r.firstSheet == firstSheet && r.lastSheet == lastSheet) {
				return i;
			}
		}
		table.add(new ExternalRef(supBookIndex, firstSheet, lastSheet));
		return table.size() - 1;
	}
}
