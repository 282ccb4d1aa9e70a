package com.tf.cvchart.doc.rec;

/**
 * The ATTACHEDLABEL record (0x100C): what data labels show (bit 0 value, 1 percent, 2 category and percent, 4 category, 5 bubble size, 6 series name).
 */
public class AttachedLabelRecord implements Cloneable {

	public short flags;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
