package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * &lt;sheet&gt; action class: adds the sheet to the book and makes the importer of its part.
 */
class SheetAction extends TagAction {
	final CVWorkbookImporter owner;

	SheetAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		String name = attr.getValue("name");
		CVSheetImporter importer = owner.createWorksheetImporter(owner.book, attr);
		if (importer == null) {
			importer = new CVSheetImporter();
		}
		String state = attr.getValue("state");
		importer.setSheetName(name);
		importer.setHidden("hidden".equals(state));
		importer.setVeryHidden("veryHidden".equals(state));
		importer.setSheetIndex(owner.sheets.size());
		owner.book.addSheet(name);
		owner.sheets.add(importer);
	}
}
