package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.DropBarRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;

/**
 * The up or down bars of a line chart group: their gap, line and fill.
 */
public class DropBarModel {

	public DropBarRecord record = new DropBarRecord();

	public LineFormatRecord lineFormat = new LineFormatRecord();

	public AreaFormatRecord areaFormat = new AreaFormatRecord();
}
