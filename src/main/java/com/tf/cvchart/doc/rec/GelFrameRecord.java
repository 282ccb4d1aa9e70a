package com.tf.cvchart.doc.rec;

import java.util.ArrayList;
import java.util.List;

/**
 * The GELFRAME record (0x1066): the Office Art fill properties of a chart element (gradients,
 * pictures, textures), as property ids with their values and the complex data of some.
 */
public class GelFrameRecord {

	/** The property ids (with the complex flag 0x8000 where complex data follows). */
	public final List<Short> propertyIds = new ArrayList<Short>();

	public final List<Integer> values = new ArrayList<Integer>();

	/** The complex data of the properties that have one, in their order, or null. */
	public final List<byte[]> complexData = new ArrayList<byte[]>();

	public void addProperty(int id, int value) {
		propertyIds.add(Short.valueOf((short) id));
		values.add(Integer.valueOf(value));
		complexData.add(null);
	}

	public void addComplexProperty(int id, byte[] data) {
		propertyIds.add(Short.valueOf((short) (id | 0x8000)));
		values.add(Integer.valueOf(data.length));
		complexData.add(data);
	}

	@Override
	public Object clone() {
		GelFrameRecord copy = new GelFrameRecord();
		copy.propertyIds.addAll(propertyIds);
		copy.values.addAll(values);
		copy.complexData.addAll(complexData);
		return copy;
	}
}
