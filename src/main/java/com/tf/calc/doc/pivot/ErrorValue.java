/*
 * Holds a raw formula error code with type code 6. The code is mapped through ERROR_INDEX both to
 * the public error code and to the error name from FormulaErrors, which is used for display and
 * toString. Comparison and the hash use the raw code.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaErrors;

public final class ErrorValue implements PivotValue, ErrorCodes {
	protected byte code;

	public ErrorValue(byte code) 
	{
		this.code = code;
	}

	@Override
	public byte getType() {
		return 6;
	}

	public byte getErrorCode() {
		return ERROR_CODES[ERROR_INDEX[code]];
	}

	@Override
	public Object getValue() {
		return getErrorCode();
	}

	@Override
	public String getDisplayString() {
		return this.getErrorName();
	}

	private String getErrorName() {
		byte i = ERROR_INDEX[code];
		char[] cs = FormulaErrors.NAMES[i];
		return new String(cs);
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof PivotValue) {
			ret = this.compareTo(o) == 0;
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public int compareTo(Object o) {
		int ret = 0;
		ErrorValue theO;

		if (o instanceof PivotValue) {
			byte t = ((PivotValue) o).getType();
			if (t < 6) {
				ret = 1;
			} else if (t > 6) {
				ret = -1;
			} else {
				theO = (ErrorValue) o;
				if (theO.code > this.code)
					ret = 1;
				else if (theO.code < this.code)
					ret = -1;
				else
					ret = 0;
			}
		} else {
			ret = -1;
		}

		return ret;
	}

	@Override
	public String toString() {
		return "ErrorValue : " + this.getErrorName();
	}

	@Override
	public boolean isNumeric() {
		return false;
	}
}
