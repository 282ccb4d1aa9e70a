package com.tf.cvchart.doc.rec;

/**
 * The PIEFORMAT record (0x100B): how far a slice is pulled out, in percent of the radius.
 */
public class PieFormatRecord {

	public short explosion;
}
