package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LineFormatRecord;

/**
 * A line of an axis (AXISLINE: 0 the axis, 1 major gridlines, 2 minor gridlines, 3 walls or floor) with its format.
 */
public class AxisLineModel {

	public short lineId;

	public LineFormatRecord lineFormat = new LineFormatRecord();
}
