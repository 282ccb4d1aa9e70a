package com.tf.cvcalc.filter.xlsx.reader;

/**
 * &lt;definedNames&gt; action class: each definedName child is read by DefinedNameAction.
 */
class DefinedNamesAction extends TagAction {
	final CVWorkbookImporter owner;

	DefinedNamesAction(CVWorkbookImporter importer) {
		this.owner = importer;
	}
}
