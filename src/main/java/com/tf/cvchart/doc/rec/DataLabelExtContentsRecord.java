package com.tf.cvchart.doc.rec;

/**
 * The DATALABEXTCONTENTS record (0x086B): what a data label shows (bit 0 series name, 1 category, 2 value, 3 percent, 4 bubble size) and the separator between its parts.
 */
public class DataLabelExtContentsRecord {

	public short recordType = 0x86B;

	public short frtFlags;

	public int reserved1;

	public int reserved2;

	public short flags;

	public short separatorLength;

	public byte separatorFlags;

	/** null: the default separator */
	public String separator;

	public String getSeparator() {
		return separator;
	}
}
