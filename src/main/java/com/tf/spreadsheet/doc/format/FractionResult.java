package com.tf.spreadsheet.doc.format;

/**
 * The result of reading a typed fraction: its value and the id of the fraction format it fits.
 */
public class FractionResult {

	public double value;
	public int formatId;
}
