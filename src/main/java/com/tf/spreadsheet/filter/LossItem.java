package com.tf.spreadsheet.filter;

/**
 * A feature of a document that a file format loses.
 */
public class LossItem {

	public final String name;

	public LossItem(String name) {
		this.name = name;
	}
}
