package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.BarOfPieCustomRecord;
import com.tf.cvchart.doc.rec.Chart3DRecord;
import com.tf.cvchart.doc.rec.ChartFormatRecord;
import com.tf.cvchart.doc.rec.DataLabelExtContentsRecord;
import com.tf.cvchart.doc.rec.SeriesListRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;

/**
 * A chart group: its type record, 3-D settings, legend, series list, bars and lines, default texts and the format of its data points.
 */
public class ChartFormatModel {

	public ChartFormatRecord record = new ChartFormatRecord();

	private ChartTypeRecord chartType;

	public BarOfPieCustomRecord barOfPieCustom;

	public Chart3DRecord chart3D;

	public LegendModel legend;

	public SeriesListRecord seriesList;

	public DropBarModel upBar;

	public DropBarModel downBar;

	public ChartLineModel dropLines;

	public ChartLineModel highLowLines;

	public ChartLineModel seriesLines;

	public ChartLineModel leaderLines;

	public DefaultTextModel firstDefaultText;

	public DefaultTextModel secondDefaultText;

	public DataLabelExtContentsRecord dataLabelExtContents = new DataLabelExtContentsRecord();

	public DataPointModel dataPoint;

	public ChartFormatModel(ChartTypeRecord chartType) {
		this.chartType = chartType;
	}

	public ChartTypeRecord getChartType() {
		return chartType;
	}

	public void setChartType(ChartTypeRecord chartType) {
		this.chartType = chartType;
	}
}
