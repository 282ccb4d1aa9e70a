package com.tf.spreadsheet.doc;

/**
 * An entry of the external sheet table (BIFF XTI): a supporting book and the first and last sheet
 * in it. 0xFFFF stands for a deleted sheet.
 */
public class ExternalRef {

	public int firstSheet;
	public int lastSheet;
	protected int supBookIndex;

	public ExternalRef(int supBookIndex, int firstSheet, int lastSheet) {
		this.supBookIndex = supBookIndex;
		this.firstSheet = firstSheet;
		this.lastSheet = lastSheet;
	}

	public int getSupBookIndex() {
		return supBookIndex;
	}
}
