package com.tf.cvcalc.doc.filter.xlsx.exception;

/**
 * Thrown when a part that a package names is not in it.
 */
public class PartNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public PartNotFoundException(String partName) {
		super("part not found: " + partName);
	}
}
