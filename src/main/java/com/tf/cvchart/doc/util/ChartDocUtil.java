package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.SeriesModel;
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
 * What a chart is, read from its records: its gallery type code (see {@link ChartTypeUtil}) and
 * whether its series run along rows or columns of the sheet.
 */
public class ChartDocUtil {

	/** Series taken from the rows of the data range. */
	public static final byte PLOT_BY_ROWS = 0;
	/** Series taken from the columns of the data range. */
	public static final byte PLOT_BY_COLUMNS = 1;

	/**
	 * The gallery type code (0 to 72) of the chart's first chart group: its chart type record with
	 * its stacked and 100 % flags and whether it is drawn in three dimensions; -1 when the chart has
	 * no chart group.
	 */
	public static byte getChartType(ChartModel chart) {
		ChartFormatModel group = chart == null ? null : chart.getChartFormat((short) 0);
		ChartTypeRecord type = group == null ? null : group.getChartType();
		if (type == null) {
			return -1;
		}
		boolean threeD = group.chart3D != null;
		if (type instanceof BarRecord) {
			BarRecord bar = (BarRecord) type;
			int base = bar.isHorizontal() ? 7 : 0;
			if (threeD) {
				return (byte) (bar.isHorizontal() ? 10 + variant(bar.flags, 2, 4) : 3 + variant(bar.flags, 2, 4));
			}
			return (byte) (base + variant(bar.flags, 2, 4));
		}
		if (type instanceof LineRecord) {
			return threeD ? 19 : (byte) (13 + variant(((LineRecord) type).flags, 1, 2));
		}
		if (type instanceof AreaRecord) {
			return (byte) ((threeD ? 34 : 31) + variant(((AreaRecord) type).flags, 1, 2));
		}
		if (type instanceof BarOfPieRecord) {
			return 25;
		}
		if (type instanceof PieRecord) {
			if (((PieRecord) type).donutHoleSize > 0) {
				return 37;
			}
			return threeD ? (byte) 21 : (byte) 20;
		}
		if (type instanceof ScatterRecord) {
			return (((ScatterRecord) type).flags & 1) != 0 ? (byte) 46 : (byte) 26;
		}
		if (type instanceof RadarAreaRecord) {
			return 41;
		}
		if (type instanceof RadarRecord) {
			return 39;
		}
		if (type instanceof SurfaceRecord) {
			boolean filled = (((SurfaceRecord) type).flags & 1) != 0;
			boolean topView = !threeD || (group.chart3D.elevation == 90 && group.chart3D.rotation == 0);
			return (byte) ((topView ? 44 : 42) + (filled ? 0 : 1));
		}
		return -1;
	}

	/** 0 plain, 1 stacked, 2 stacked to 100 %. */
	private static int variant(short flags, int stackedBit, int percentBit) {
		if ((flags & stackedBit) == 0) {
			return 0;
		}
		return (flags & percentBit) != 0 ? 2 : 1;
	}

	/**
	 * Whether the series run along rows ({@link #PLOT_BY_ROWS}) or columns
	 * ({@link #PLOT_BY_COLUMNS}): read from the first series' values reference (a range one row
	 * high holds a series of a row). A chart without one counts as plotted by columns.
	 */
	public static byte getPlotBy(ChartModel chart) {
		if (chart == null || chart.getSeriesList().isEmpty()) {
			return PLOT_BY_COLUMNS;
		}
		SeriesModel series = (SeriesModel) chart.getSeriesList().get(0);
		String formula = series.valuesLink == null ? null : series.valuesLink.getFormula();
		if (formula == null) {
			return PLOT_BY_COLUMNS;
		}
		String ref = formula.substring(formula.lastIndexOf('!') + 1).replace("$", "");
		int colon = ref.indexOf(':');
		if (colon < 0) {
			return PLOT_BY_COLUMNS;
		}
		String first = ref.substring(0, colon).replaceAll("[A-Za-z]", "");
		String last = ref.substring(colon + 1).replaceAll("[A-Za-z]", "");
		return first.equals(last) ? PLOT_BY_ROWS : PLOT_BY_COLUMNS;
	}
}
