package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartRecord;
import com.tf.cvchart.doc.rec.PlotGrowthRecord;
import com.tf.cvchart.doc.rec.ScaleRecord;

/**
 * The records at the head of a chart: its place and size, zoom, font growth and the frame of the chart area.
 */
public class ChartHeaderModel {

	public ChartRecord chartRecord = new ChartRecord();

	public ScaleRecord scale = new ScaleRecord();

	public PlotGrowthRecord plotGrowth = new PlotGrowthRecord();

	public FrameModel frame = new FrameModel();
}
