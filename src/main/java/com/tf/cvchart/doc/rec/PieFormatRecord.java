package com.tf.cvchart.doc.rec;

/**
 * The PIEFORMAT record (0x100B): how far a slice is pulled out, in percent of the radius.
 */
public class PieFormatRecord implements Cloneable {

	public short explosion;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
