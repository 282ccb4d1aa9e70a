package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.rec.AttachedLabelRecord;
import com.tf.spreadsheet.doc.Workbook;

/**
 * What a chart's labels show: its title's text and what the data labels of its first chart group
 * show (the group's ATTACHEDLABEL flags: bit 0 the value, 1 the percentage, 4 the category, 6 the
 * series name).
 */
public class ChartLabels {

	public static String getTitleText(ChartTitleModel title, ChartModel chart, Workbook book) {
		return ChartLabelUtil.getTitleText(title, chart, book);
	}

	public static boolean isSeriesNameShown(ChartModel chart) {
		return isShown(chart, 0x40);
	}

	/** The category (x value) is shown. */
	public static boolean isXValueShown(ChartModel chart) {
		return isShown(chart, 0x10);
	}

	/** The value (y value) is shown. */
	public static boolean isYValueShown(ChartModel chart) {
		return isShown(chart, 0x01);
	}

	public static boolean isPercentageShown(ChartModel chart) {
		return isShown(chart, 0x02);
	}

	private static boolean isShown(ChartModel chart, int bit) {
		ChartFormatModel group = chart == null ? null : chart.getChartFormat((short) 0);
		AttachedLabelRecord labels = group == null || group.dataPoint == null ? null : group.dataPoint.getAttachedLabel();
		return labels != null && (labels.flags & bit) != 0;
	}
}
