package com.tf.cvcalc.filter.xlsx.reader;

/**
 * Turns the names the files give built-in names ("_xlnm.Print_Area") into the names the book
 * shows ("Print_Area").
 */
class BuiltInNameResolver {

	private static final String PREFIX = "_xlnm.";

	BuiltInNameResolver(DefinedNameAction action) {
	}

	String getValue(String name) {
		if (name != null && name.startsWith(PREFIX)) {
			return name.substring(PREFIX.length());
		}
		return name;
	}
}
