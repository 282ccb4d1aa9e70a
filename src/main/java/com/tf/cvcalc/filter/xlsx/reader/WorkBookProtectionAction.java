package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * &lt;workbookProtection&gt; action class: the structure and window locks of the book.
 */
class WorkBookProtectionAction extends TagAction {
	final CVWorkbookImporter owner;

	WorkBookProtectionAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		owner.book.getOptions().setStructureProtected(XlsxReadUtil.isTrue(attr.getValue("lockStructure")));
		owner.book.getOptions().setWindowsProtected(XlsxReadUtil.isTrue(attr.getValue("lockWindows")));
	}
}
