package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LineFormatRecord;

/**
 * Lines of a chart group (CRTLINE: 0 drop lines, 1 high-low lines, 2 series lines, 3 leader lines) with their format.
 */
public class ChartLineModel {

	public short lineId;

	public LineFormatRecord lineFormat = new LineFormatRecord();

	public ChartLineModel() {
	}

	/** A line of an id with an automatic format. */
	public ChartLineModel(short lineId) {
		this.lineId = lineId;
	}

	public ChartLineModel(short lineId, LineFormatRecord lineFormat) {
		this.lineId = lineId;
		this.lineFormat = lineFormat;
	}
}
