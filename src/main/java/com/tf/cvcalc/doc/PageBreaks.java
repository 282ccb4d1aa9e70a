package com.tf.cvcalc.doc;

/**
 * The manual page breaks of sheets.
 */
public final class PageBreaks {

	private PageBreaks() {
	}

	/** Whether a new page starts at the row (or, not rows, the column) by a manual break. */
	public static boolean hasBreak(CalcSheet sheet, int index, boolean rows) {
		for (PageBreak brk : (rows ? sheet.getRowBreaks() : sheet.getColumnBreaks()).getBreaks()) {
			if (brk.id == index) {
				return true;
			}
		}
		return false;
	}
}
