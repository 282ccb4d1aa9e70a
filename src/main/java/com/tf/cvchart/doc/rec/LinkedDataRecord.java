package com.tf.cvchart.doc.rec;

/**
 * The BRAI record (0x1051): where a series' title (0), values (1), categories (2) or bubble sizes (3) come from: typed in (1) or a reference formula (2).
 */
public class LinkedDataRecord {

	public byte linkId;

	public byte referenceType;

	/** bit 0: number format of the source cells */
	public short flags;

	public short formatIndex;

	/** the reference as formula text, or null */
	public String formula;

	public short getFlags() {
		return flags;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
		referenceType = (byte) (formula == null ? 1 : 2);
	}
}
