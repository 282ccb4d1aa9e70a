package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The spreadsheet documents open in the program, by their accessors: formulas that name another
 * open book find it here. A workbook is registered once; registering it again replaces the entry,
 * and it is unregistered when its screen closes.
 */
public final class DocumentRegistry {

	private static final DocumentRegistry INSTANCE = new DocumentRegistry();

	private final List<BookAccessorAdapter> books = new ArrayList<BookAccessorAdapter>();

	private DocumentRegistry() {
	}

	public static DocumentRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void register(BookAccessorAdapter adapter) {
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i).getWorkbook() == adapter.getWorkbook()) {
				books.set(i, adapter);
				return;
			}
		}
		books.add(adapter);
	}

	public synchronized void unregister(Workbook workbook) {
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i).getWorkbook() == workbook) {
				books.remove(i);
				return;
			}
		}
	}
}
