package com.tf.spreadsheet.doc.formula;

/**
 * A formula result that stands for an error, by its error index (see {@link ErrorCodes}).
 */
public interface FormulaCodec {

	byte getErrorCode();
}
