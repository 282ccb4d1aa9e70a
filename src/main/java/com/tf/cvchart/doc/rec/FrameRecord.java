package com.tf.cvchart.doc.rec;

/**
 * The FRAME record (0x1032): the border style of a frame (0 plain, 4 shadowed) and its auto flags.
 */
public class FrameRecord implements Cloneable {

	public short frameType;

	/** bit 0: size chosen by the program, bit 1: position chosen by the program */
	public short flags = 3;

	public short getFlags() {
		return flags;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
