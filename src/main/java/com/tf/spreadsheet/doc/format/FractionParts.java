package com.tf.spreadsheet.doc.format;

/**
 * The parts of a fraction as typed: whole number, numerator and denominator.
 */
public class FractionParts {

	public double whole;
	public double numerator;
	public double denominator;
}
