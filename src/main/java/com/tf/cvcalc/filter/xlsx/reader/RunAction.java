/*
 * Wraps one formatted run of comment text. start clones the sheet's first font as the run's base
 * font, which ColorAction may change, and end counts the run and clears the font.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

class RunAction extends TagAction {
	final CommentImporter owner;

	RunAction(CommentImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		owner.m_CellFont = owner.sheet.getSheetFormat().fontTable.get(0).clone();
	}

	@Override
	public void end(String uri) {
		owner.strunCount++;
		owner.m_CellFont = null;
	}
}
