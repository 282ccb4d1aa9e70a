package com.tf.cvcalc.filter.xlsx.reader;

/**
 * &lt;bookViews&gt; action class: its workbookView children are read by WorkbookViewAction.
 */
class BookViewsAction extends TagAction {
	final CVWorkbookImporter owner;

	BookViewsAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}
}
