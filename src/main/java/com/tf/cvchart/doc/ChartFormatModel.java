package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.BarOfPieCustomRecord;
import com.tf.cvchart.doc.rec.Chart3DRecord;
import com.tf.cvchart.doc.rec.ChartFormatRecord;
import com.tf.cvchart.doc.rec.DataLabelExtContentsRecord;
import com.tf.cvchart.doc.rec.SeriesListRecord;
import com.tf.cvchart.doc.rec.charttype.AreaRecord;
import com.tf.cvchart.doc.rec.charttype.BarOfPieRecord;
import com.tf.cvchart.doc.rec.charttype.BarRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineRecord;
import com.tf.cvchart.doc.rec.charttype.PieRecord;
import com.tf.cvchart.doc.rec.charttype.RadarAreaRecord;
import com.tf.cvchart.doc.rec.charttype.RadarRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterRecord;
import com.tf.cvchart.doc.rec.charttype.SurfaceRecord;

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

	/**
	 * The kind of the group as chart groups are matched and ordered: 0 bars, 1 stacked bars, 2
	 * lines, 3 stacked lines, 4 pie, 6 areas, 7 stacked areas, 8 doughnut, 9 radar, 10 surface, 11
	 * scatter, 14 filled radar, 15 pie or bar of pie. Set from the type, and by the builder where
	 * it differs.
	 */
	public int formatType;

	public ChartFormatModel() {
	}

	public ChartFormatModel(ChartTypeRecord chartType) {
		setChartType(chartType);
	}

	public ChartTypeRecord getChartType() {
		return chartType;
	}

	public void setChartType(ChartTypeRecord chartType) {
		this.chartType = chartType;
		formatType = formatTypeOf(chartType);
	}

	private static int formatTypeOf(ChartTypeRecord type) {
		if (type instanceof BarRecord) {
			return (((BarRecord) type).flags & 2) != 0 ? 1 : 0;
		} else if (type instanceof LineRecord) {
			return (((LineRecord) type).flags & 1) != 0 ? 3 : 2;
		} else if (type instanceof PieRecord) {
			return ((PieRecord) type).donutHoleSize > 0 ? 8 : 4;
		} else if (type instanceof AreaRecord) {
			return (((AreaRecord) type).flags & 1) != 0 ? 7 : 6;
		} else if (type instanceof RadarRecord) {
			return 9;
		} else if (type instanceof SurfaceRecord) {
			return 10;
		} else if (type instanceof ScatterRecord) {
			return 11;
		} else if (type instanceof RadarAreaRecord) {
			return 14;
		} else if (type instanceof BarOfPieRecord) {
			return 15;
		}
		return 0;
	}
}
