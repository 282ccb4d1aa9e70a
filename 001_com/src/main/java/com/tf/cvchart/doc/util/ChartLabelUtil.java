package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.DefaultTextModel;
import com.tf.cvchart.doc.FrameModel;
import com.tf.cvchart.doc.LegendModel;

/**
 * Makes the default parts of a chart that a new chart type is built from: the plot area's frame,
 * default texts, the default format of a chart group's data points and the legend.
 */
public class ChartLabelUtil {

	/** The plot area: an automatically sized and placed frame with automatic line and fill. */
	public static FrameModel createPlotArea(ChartModel model) {
		FrameModel frame = new FrameModel();
		frame.record.frameType = 0;
		frame.record.flags = 3;
		frame.update();
		return frame;
	}

	/** The default text of the labels of a kind (0 data labels with shown values, 1 other labels, 2 all texts, 3 the chart's default). */
	public static DefaultTextModel createDefaultText(ChartModel model, short textId) {
		DefaultTextModel text = new DefaultTextModel();
		text.record.textId = textId;
		text.label = new ChartTitleModel();
		return text;
	}

	/** A data point's format for a point (0xFFFF: the whole series) of a series, with automatic formats. */
	public static DataPointModel createSeriesData(ChartModel model, short pointIndex, short seriesIndex) {
		DataPointModel data = new DataPointModel();
		data.getRecord().pointIndex = pointIndex;
		data.getRecord().seriesIndex = seriesIndex;
		data.getRecord().seriesNumber = seriesIndex;
		return data;
	}

	/** A legend placed at a side (0 bottom, 1 corner, 2 top, 3 right, 4 left), sized and placed automatically. */
	public static LegendModel createSeriesFormat(ChartModel model, byte legendType) {
		LegendModel legend = new LegendModel();
		legend.record.legendType = legendType;
		return legend;
	}
}
