/*
 * Resolves an <externalReference> relationship id to an ExternalReferenceImporter and imports it
 * right away with option 1. The importer is kept for the second pass in
 * CVWorkbookImporter.doImport, and its supporting book is added to the workbook's external books.
 * A missing part is logged and skipped.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;

import org.xml.sax.Attributes;

class ExternalReferenceAction extends TagAction {
	final CVWorkbookImporter owner;

	ExternalReferenceAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		try {
			ExternalReferenceImporter importer = (ExternalReferenceImporter) owner
					.getPartImporter(
							owner.book,
							attr
									.getValue(
											"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
											"id"), owner.book.getSheet(0));
			if (importer != null) {
				owner.extRefImporter.add(importer);
				importer
						.setOption((byte) 1);
				importer.doImport();
				if (importer.getSupBook() != null) {
					// Only an importer that produced a supporting book adds to externalBooks.
					owner.book.externalBooks.add(importer.getSupBook());
				}
			}
		} catch (PartNotFoundException e) {
			TFLog.logInfo(Category.CALC, e.getMessage(), e);
		}
	}

	@Override
	public void end(String uri) {
	}
}
