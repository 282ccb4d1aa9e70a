/*
 * Sets the colour of the font for the current comment run, resolved against the sheet format;
 * RunAction must have created m_CellFont first.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * Models: <color> element.
 * 
 *
 */
class ColorAction extends TagAction {
	final CommentImporter owner;

	ColorAction(CommentImporter importer) {
		this.owner = importer;
	}

	@Override
	public void start(String uri, Attributes attr) {
		owner.m_CellFont.colorIndex = XlsxReadUtil.getColorIndex(attr, owner.sheet.getSheetFormat());
	}

	@Override
	public void end(String uri) {
	}
}
