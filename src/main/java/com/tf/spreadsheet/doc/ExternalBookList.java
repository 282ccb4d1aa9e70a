package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The external books a file names, in file order; when the list is finished they join the
 * book's supporting books.
 */
public class ExternalBookList {

	private final Workbook book;
	private final List<SupBook> books = new ArrayList<SupBook>();
	private boolean finished;

	public ExternalBookList(Workbook book) {
		this.book = book;
	}

	public void add(SupBook supBook) {
		books.add(supBook);
	}

	public int size() {
		return books.size();
	}

	public SupBook get(int index) {
		return books.get(index);
	}

	/** Adds the external books to the book's supporting books (once). */
	public void finish() {
		if (finished) {
			return;
		}
		finished = true;
		book.supBooks.addAll(books);
	}
}
