package com.tf.cvcalc.doc;

/**
 * The services a screen attaches to a spreadsheet document once it shows it; made once per
 * document (it registers itself with it).
 */
public class CalcDocumentSupport {

	private final CalcDocument document;

	public CalcDocumentSupport(CalcDocument document) {
		this.document = document;
		document.support = this;
	}

	public CalcDocument getDocument() {
		return document;
	}
}
