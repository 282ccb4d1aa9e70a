package com.tf.calc.filter.xlsx.write;

import com.tf.common.openxml.PackageOutput;

/**
 * A part of a spreadsheet package to write: it makes its content, relates the parts it holds
 * (its children), and writes itself and them to the package.
 */
public interface IOPCExportable {

	/** Makes the part's content. Returns whether it could. */
	boolean doExport();

	/** The folder of the part in the package ("xl/worksheets"). */
	String getPath();

	/** The part's name in the package ("xl/worksheets/sheet1.xml"). */
	String getPartName();

	/** The type of the relationship that points at the part. */
	String getRelationType();

	/** Writes the part, its relationships and its children's parts (each part once). */
	void write(PackageOutput out);
}
