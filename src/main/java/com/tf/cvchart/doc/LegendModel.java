package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LegendRecord;
import com.tf.cvchart.doc.rec.PositionRecord;

/**
 * The legend of a chart group: its record, place, label and frame.
 */
public class LegendModel {

	public LegendRecord record = new LegendRecord();

	public PositionRecord position = new PositionRecord();

	public ChartTitleModel label;

	public FrameModel frame;
}
