package com.tf.cvcalc.doc.dex;

/**
 * How a text file is read into cells: its charset, the char between fields and the quote char.
 * Type 211 is comma-separated text (.csv), 212 tab-separated text (.txt).
 */
public class TextImportDelimitInfo {

	public final int type;
	/** The charset name, or null to tell it from the byte order mark (UTF-8 without one). */
	public String charset;
	public char delimiter;
	public char quote = '"';

	public TextImportDelimitInfo(int type) {
		this.type = type;
		this.delimiter = type == 212 ? '\t' : ',';
	}
}
