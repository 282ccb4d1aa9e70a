/*
 * Copies the <workbookPr> properties into the workbook and its options. Apart from showObjects,
 * which is always written, these flags are only ever set and never cleared.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <workbookPr> action class
 * 
 */
class WorkbookPrAction extends TagAction {
	final CVWorkbookImporter owner;

	WorkbookPrAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		String date1904 = attr.getValue("date1904");

		if ((date1904 != null) && date1904.equals("1")) {
			owner.book.getOptions().setDate1904(true);
		}

		String backupFile = attr.getValue("backupFile");

		if ((backupFile != null) && backupFile.equals("1")) {
			owner.book.backupFile = true;
		}

		String showObj = attr.getValue("showObjects");
		// An absent value or "all" gives 0, "placeholders" in any case gives 16, and any other
		// value gives 32.
		if (showObj == null) {
			owner.book.getOptions().setShowObjects(
					(short) 0);
		} else if (showObj.equals("all")) {
			owner.book.getOptions().setShowObjects(
					(short) 0);
		} else if (showObj.equalsIgnoreCase("placeholders")) {
			owner.book.getOptions().setShowObjects(
					(short) 16);
		} else {
			owner.book.getOptions().setShowObjects(
					(short) 32);
		}

		String codeName = attr.getValue("codeName");

		if (codeName != null) {
			// setCodeName does nothing in CVWorkbookImporter, so the code name is dropped unless a
			// subclass overrides it.
			owner.setCodeName(codeName);
		}

		String hidePivotFieldList = attr.getValue("hidePivotFieldList");

		if ((hidePivotFieldList != null) && hidePivotFieldList.equals("1")) {
			// A hidden pivot field list is stored by ORing 2 into the option flags, which leaves
			// the other bits unchanged.
			owner.book.getOptions().flags |= 2;
		}
	}

	public void end(String uri, Attributes attr) {
	}
}
