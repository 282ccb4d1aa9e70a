package com.tf.cvchart.doc.rec;

/**
 * The FONTX record (0x1026): the font of a text, by its index in the book's fonts.
 */
public class FontIndexRecord {

	public short fontIndex = 5;
}
