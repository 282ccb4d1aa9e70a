package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LineFormatRecord;

/**
 * A line of an axis (AXISLINE: 0 the axis, 1 major gridlines, 2 minor gridlines, 3 walls or floor) with its format.
 */
public class AxisLineModel {

	public short lineId;

	public LineFormatRecord lineFormat = new LineFormatRecord();

	public AxisLineModel() {
	}

	/** A line of an id with an automatic format. */
	public AxisLineModel(short lineId) {
		this.lineId = lineId;
	}

	public AxisLineModel(short lineId, LineFormatRecord lineFormat) {
		this.lineId = lineId;
		this.lineFormat = lineFormat;
	}

	/** A copy with a copy of its line format. */
	@Override
	public Object clone() {
		return new AxisLineModel(lineId, lineFormat == null ? null : (LineFormatRecord) lineFormat.clone());
	}
}
