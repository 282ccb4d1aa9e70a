package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.FormulaException;

import java.nio.charset.StandardCharsets;

/**
 * A defined name: its text, the sheet it is local to (-1 for the book) and the value it stands
 * for (a range, an AutofitTarget or a constant), worked out from its formula.
 */
public class DefinedNameRecord {

	public String name;
	public int sheetIndex = -1;
	public Object value;
	/** The formula text that defines it (without '='), or null. */
	public String formula;

	private Workbook book;
	private boolean hidden;
	private byte builtInType = -1;

	public DefinedNameRecord(String name, int sheetIndex, Object value) {
		this.name = name;
		this.sheetIndex = sheetIndex;
		this.value = value;
	}

	/**
	 * A name as a file gives it.
	 *
	 * @param formula the formula as {@link com.tf.spreadsheet.doc.formula.FormulaGenerator#generate} encodes it, or null
	 * @param tabIdx the sheet the name is defined on
	 * @param global true for a name of the whole book
	 */
	public DefinedNameRecord(Workbook book, String name, byte[] formula, int tabIdx, short flags, boolean global) {
		this.book = book;
		this.name = name;
		this.sheetIndex = global ? -1 : tabIdx;
		this.formula = formula == null ? null : new String(formula, StandardCharsets.UTF_8);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setBuiltInType(byte type) {
		this.builtInType = type;
	}

	public byte getBuiltInType() {
		return builtInType;
	}

	/** Works out the value from the formula: a reference where it is one, else its result. */
	public void resolve() {
		if (book == null || formula == null) {
			return;
		}
		int sheet = Math.max(0, sheetIndex);
		try {
			// seen from no sheet, a reference naming its sheet stays on that sheet wherever the
			// name is used
			value = book.getFormulaHelper().getEvaluator().parseReference(-1, formula);
		} catch (FormulaException e) {
			try {
				Object parsed = book.getFormulaHelper().getEvaluator().parse(sheet, formula);
				value = book.getFormulaHelper().getEvaluator().evaluate(sheet, 0, 0, parsed);
			} catch (FormulaException e2) {
				value = null;
			}
		}
	}
}
