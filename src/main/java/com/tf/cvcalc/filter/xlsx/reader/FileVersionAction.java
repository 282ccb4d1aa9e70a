package com.tf.cvcalc.filter.xlsx.reader;

/**
 * &lt;fileVersion&gt; action class: the application that wrote the file is not kept.
 */
class FileVersionAction extends TagAction {
	final CVWorkbookImporter owner;

	FileVersionAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}
}
