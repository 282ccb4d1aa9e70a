package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.FrameRecord;
import com.tf.cvchart.doc.rec.GelFrameRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;

/**
 * A frame of a chart element (the chart area, the plot area, a legend, a label): its FRAME record, border line, fill and Office Art fill properties.
 */
public class FrameModel {

	public FrameRecord record = new FrameRecord();

	public LineFormatRecord lineFormat;

	public AreaFormatRecord areaFormat;

	public GelFrameRecord gelFrame;

	/** Gives the frame the automatic line and fill it lacks: a frame holds both in the file. */
	public void update() {
		if (lineFormat == null) {
			lineFormat = new LineFormatRecord();
		}
		if (areaFormat == null) {
			areaFormat = new AreaFormatRecord();
		}
	}
}
