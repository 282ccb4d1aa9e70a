package com.tf.cvchart.doc.rec;

/**
 * The CHART3DBARSHAPE record (0x105F): the shape of 3-D bars (riser 0 box, 1 cylinder; taper 0 none, 1 to the top, 2 top, 3 to the maximum).
 */
public class BarShapeRecord implements Cloneable {

	public byte riser;

	public byte taper;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
