/*
 * Collects each si element's text into the book's shared string table in part order, so a cell's
 * shared string index finds its text by position. The si start opens a buffer, t text is appended
 * while no rPh run is open, and the si end stores the buffer's text and drops the buffer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the shared strings part into the book's shared string table (rich text as its plain
 * text; phonetic runs left out).
 */
public class CVSharedStringsPartImporter extends XMLPartImporter {

	private final Workbook book;
	private StringBuilder text;
	/**
	 * Depth of the open rPh elements: t text inside any of them is phonetic and is skipped.
	 */
	private int phonetic;

	public CVSharedStringsPartImporter(Workbook book, XMLPartImporter parent, OpenedStorage storage, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.book = book;
	}

	@Override
	protected void initTagActions() {
		actions.put("si", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				text = new StringBuilder();
			}

			@Override
			public void end(String tag) {
				book.sharedStrings.add(text.toString());
				// Null outside an si, so t text read elsewhere fails the check in the t action and
				// is dropped.
				text = null;
			}
		});
		actions.put("rPh", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				phonetic++;
			}

			@Override
			public void end(String tag) {
				phonetic--;
			}
		});
		actions.put("t", new TagAction() {
			@Override
			public void characters(char[] ch, int start, int length) {
				if (text != null && phonetic == 0) {
					text.append(ch, start, length);
				}
			}
		});
	}
}
